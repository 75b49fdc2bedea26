/*
 * Holds the saved state of one download: its id, byte counts, source URL, target directory, file
 * name and status. DownloadInfoDao copies these fields to and from the columns of table_download,
 * and DownloadManager builds one from a DownloadTask when no row exists for that id yet. The
 * fields are public, and accessor methods are provided as well.
 */
package app.download;

public class DownloadDBEntity {

    public String downloadId; //downloadId
    public long completedSize;//已下载长度
    public long totalSize;//总长度
    public String url;
    public String saveDirPath;//文件存放目录
    public String fileName;
    /**
     * This stays -1 after the no-arg constructor until setDownloadStatus is called, which is how
     * loadCache fills rows one field at a time.
     */
    public int downloadStatus = -1;

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }


    public DownloadDBEntity() {
    }


    public String getDownloadId() {
        return downloadId;
    }

    /**
     * The boxed Long is unboxed into the primitive field, so passing null throws
     * NullPointerException; loadCache passes autoboxed cursor values, which are never null.
     */
    public void setCompletedSize(Long completedSize) {
        this.completedSize = completedSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * The boxed Integer is unboxed in the same way, so a null argument throws
     * NullPointerException.
     */
    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
    /**
     * totalSize comes before completedSize here; DownloadManager.execute passes them in that
     * order.
     */
    public DownloadDBEntity(String downloadId, long totalSize, long completedSize, String url, String saveDirPath, String fileName, int downloadStatus) {
        this.downloadId = downloadId;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;
    }


    @Override
    public String toString() {
        return "DownloadDBEntity{" + "downloadId=" + downloadId + ", completedSize='" + completedSize + "', totalSize=" + totalSize + ", url='" + url + "', saveDirPath='" + saveDirPath + "', fileName='" + fileName + "', downloadStatus=" + downloadStatus + "}";
    }
}
