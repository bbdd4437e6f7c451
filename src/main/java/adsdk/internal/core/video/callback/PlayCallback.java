package adsdk.internal.core.video.callback;

/**
 * Callbacks for ad playback events: play, progress, completion, close and download taps.
 */
public interface PlayCallback {
    void onClose();

    void onCompletion();

    void onDownloadClick();

    void onPlay();

    void onProgressUpdate(int position, int duration);
}
