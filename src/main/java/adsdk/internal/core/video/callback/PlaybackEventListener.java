package adsdk.internal.core.video.callback;

/**
 * Implementers pass the two onSeek arguments unchanged to onProgressUpdate.
 */
public interface PlaybackEventListener {
    void onEnd();

    void onError(int i, int i2);

    void onSeek(int i, int i2);

    void onStart();
}
