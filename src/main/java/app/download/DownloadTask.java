package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download, run on DownloadManager's pool: fetches url into saveDirPath/fileName, keeps its row in
 * the dao and tells the listener. Status: -1 new, 0 queued, 1 started, 2 downloading, 4 failed,
 * 5 completed, 6 paused (DownloadManager restarts only a paused task; nothing here pauses one).
 */
public class DownloadTask implements Runnable {

    private String downloadId, url, saveDirPath, fileName;
    private long totalSize, completedSize;
    private int status = -1;
    private DownloadInfoDao dao;
    private DownloadListener listener;

    public static DownloadTask fromDbEntity(DownloadDBEntity entity) {
        DownloadTask task = new DownloadTask();
        task.downloadId = entity.getDownloadId();
        task.url = entity.getUrl();
        task.saveDirPath = entity.getSaveDirPath();
        task.fileName = entity.getFileName();
        task.totalSize = entity.getTotalSize();
        task.completedSize = entity.getCompletedSize();
        task.status = entity.getDownloadStatus();
        return task;
    }

    @Override
    public void run() {
        File file = new File(saveDirPath, fileName);
        int code = 0;
        try {
            listener.onPrepare(this);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    code = connection.getResponseCode();
                    throw new IOException("HTTP " + code);
                }
                totalSize = connection.getContentLengthLong();
                completedSize = 0;
                file.getParentFile().mkdirs();
                setStatus(1);
                listener.onStart(this);
                status = 2;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        completedSize += n;
                        listener.onDownloading(this);
                    }
                }
            } finally {
                connection.disconnect();
            }
            setStatus(5);
            listener.onCompleted(this);
        } catch (IOException e) {
            file.delete();
            setStatus(4);
            listener.onError(this, code);
        }
    }

    /** Downloaded share in percent, 0 while the size is unknown. */
    public float getPercent() {
        return totalSize > 0 ? completedSize * 100f / totalSize : 0;
    }

    public int getStatus() {
        return status;
    }

    /** Also stores the new status in the dao once the task has one. */
    public void setStatus(int status) {
        this.status = status;
        if (dao != null) {
            dao.update(new DownloadDBEntity(downloadId, totalSize, completedSize, url, saveDirPath, fileName, status));
        }
    }

    public void setDao(DownloadInfoDao dao) {
        this.dao = dao;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }
}
