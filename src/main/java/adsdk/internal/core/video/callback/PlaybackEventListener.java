package adsdk.internal.core.video.callback;

/**
 * Callbacks for playback start, seek, end and errors, implemented by the full-screen and reward
 * listeners.
 */
public interface PlaybackEventListener {
    void onEnd();

    void onError(int what, int extra);

    void onSeek(int position, int duration);

    void onStart();
}
