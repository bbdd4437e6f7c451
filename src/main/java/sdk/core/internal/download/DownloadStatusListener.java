package sdk.core.internal.download;

/**
 * The status of a system download, as DownloadUtils reports it.
 */
public interface DownloadStatusListener {
    /**
     * A paused status is not final. A later success or failure may still follow.
     */
    void onDownloadPaused();

    void onDownloadSuccess();

    void onDownloadFailed();
}
