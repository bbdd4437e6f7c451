package adsdk.internal.core.video.callback;

/**
 * Receives raw media player events: info, preparation, errors and size changes, as
 * MediaPlayerAdapter forwards them.
 */
public interface MediaEventListener {
    void onInfo(int what, int extra);

    void onPrepared();

    void onVideoError(int what, int extra);

    void onVideoSizeChanged(int width, int height);
}
