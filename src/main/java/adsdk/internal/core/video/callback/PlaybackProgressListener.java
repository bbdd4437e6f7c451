package adsdk.internal.core.video.callback;

/**
 * Callbacks for readiness, start, position ticks and end of playback.
 */
public interface PlaybackProgressListener {
    void onEnd();

    void onProgress(int position);

    void onReady();

    void onStart();
}
