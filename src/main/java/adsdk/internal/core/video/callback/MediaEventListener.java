package adsdk.internal.core.video.callback;

/**
 * Fed by MediaPlayerAdapter, which never passes a zero dimension to onVideoSizeChanged.
 */
public interface MediaEventListener {
    void onInfo(int i, int i2);

    void onPrepared();

    void onVideoError(int i, int i2);

    void onVideoSizeChanged(int i, int i2);
}
