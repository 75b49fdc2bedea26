package app.download;

/**
 * DownloadManager implements this; RingDownloader reaches it through getInstance.
 */
public interface DownloadManagerApi  {

    /**
     * start download request
     */
    DownloadTask startDownload(String downloadId);

    /**
     *  execute a new async task
     */
    DownloadTask execute(DownloadTask downloadTask, DownloadListener listener);
}
