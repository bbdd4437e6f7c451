package app.sdk.internal.video.callback;

/**
 * What a video ad activity reports to the SDK's listener.
 */
public interface PlayCallback {
    void onStart();

    void onClosed();

    /**
     * The what and extra codes are passed on unchanged from the player's error.
     */
    void onError(int what, int extra);

    void onEnd();

    void onClicked();
}
