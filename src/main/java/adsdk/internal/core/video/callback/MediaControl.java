package adsdk.internal.core.video.callback;

/**
 * Declares playback controls: read position and duration, pause and start.
 */
public interface MediaControl {
    int getCurrentPosition();

    int getDuration();

    void pause();

    void start();
}
