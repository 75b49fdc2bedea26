/*
 * Turns a ring URL into a download task and hands it to DownloadManager. The URL, with a fixed
 * package string appended, is hashed with MD5. The hash is both the download id and the file name
 * stem, so the same URL always maps to the same id and the same .aac path under the external
 * storage Ring directory. download returns early when that file already exists, and otherwise
 * calls execute and, for a returned existing task, startDownload.
 */
package app.download;

import android.os.Environment;
import android.text.TextUtils;

import com.dormevo.camera.showme.app.QTMyApplication;
import com.dormevo.camera.showme.util.MD5;

import java.io.File;

public class RingDownloader {

    /**
     * The separators at both ends let the storage root be prepended and the file name be appended
     * directly.
     */
    public static final String RING_DIR = File.separator + "callshow" + File.separator + "Ring" + File.separator;

    public static DownloadTask createTask(String url) {
        if (TextUtils.isEmpty(url)) return null;
        // The same URL always gives the same hash, so a repeated request reuses the same dao and
        // taskMap key.
        final String md5 =  MD5.md5(new StringBuilder(url).append("com.dormevo.camera.showme").toString());
        final String fileName =  md5 + ".aac";
        final String saveDir = Environment.getExternalStorageDirectory().getPath() + RING_DIR;

        final DownloadTask task = new DownloadTask();
        task.setFileName(fileName);
        task.setSaveDirPath(saveDir);
        task.setDownloadId(md5);
        task.setUrl(url);
        return task;
    }

    public static boolean isFileExists(String url) {
        if (TextUtils.isEmpty(url)) return false;
        File file = new File(getFilePath(url));
        return file.exists();
    }

    public static String getFilePath(String url) {
        // This must use the same appended string and suffix as createTask, or isFileExists would
        // check a different file from the one downloaded.
        final String md5 =  MD5.md5(new StringBuilder(url).append("com.dormevo.camera.showme").toString())+ ".aac";
        final String saveDir = Environment.getExternalStorageDirectory().getPath() + RING_DIR;
        return saveDir + md5;

    }

    public static DownloadTask download(String url, DownloadListener listener) {
        DownloadTask task = null;
        try {
            if (TextUtils.isEmpty(url)) return null;

            // An existing file short-circuits: the listener is told and null is returned without
            // creating a task.
            if (isFileExists(url)) {
                listener.onAlreadyDownload();
                return null;
            }

            DownloadTask newTask = createTask(url);
            if (newTask == null) return null;

            final DownloadManagerApi manager = DownloadManager.getInstance(QTMyApplication.Companion.getCONTEXT());
            // execute returns an existing task only when that task has status 6 or 2, and returns
            // null when newTask itself was submitted.
            task = manager.execute(newTask, listener);
            if (task != null) {
                // 2: task is already running
                if (task.getStatus() != 2) {
                    // A status other than 2 here can only be 6, and startDownload resubmits
                    // exactly such tasks.
                    manager.startDownload(task.getDownloadId());
                }
            } else {
                // A null result means newTask was registered and submitted, so it is returned to
                // the caller.
                task = newTask;
            }
        } catch (Exception e) {
        }


        // Any exception in the try block is swallowed, and whatever task had been assigned before
        // it is returned, possibly null.
        return task;
    }

}
