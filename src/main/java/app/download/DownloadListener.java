package app.download;

/**
 * What a DownloadTask tells its caller. The task calls these on its download thread; RingDownloader calls
 * onAlreadyDownload on the caller's thread when the file is there already.
 */
public abstract class DownloadListener {

    public abstract void onPrepare(DownloadTask task);

    public abstract void onStart(DownloadTask task);

    public abstract void onDownloading(DownloadTask task);

    public abstract void onCompleted(DownloadTask task);

    public abstract void onPause(DownloadTask task);

    public abstract void onCancel(DownloadTask task);

    /** code: the HTTP status of a refused request, 0 when the connection or the file failed. */
    public abstract void onError(DownloadTask task, int code);

    public abstract void onAlreadyDownload();
}
