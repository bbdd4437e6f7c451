package sdk.core.internal.net;

public interface DownloadListener {
    /**
     * @param percent the share of the file written; 100 when it is complete
     */
    void onProgress(int percent);

    /**
     * The failure comes as text, not as an exception.
     */
    void onError(String error);
}
