/*
 * Coordinates downloads through one lazily created, process-wide instance. Construction runs init,
 * which creates a fixed pool of threadCount threads, an empty future map and a DownloadInfoDao
 * bound to the context. execute registers a task by id, attaches the dao and listener, saves a row
 * if none is cached, and submits the task to the pool. startDownload resubmits a known task or
 * rebuilds one from the dao's cache. taskMap and futureMap are plain HashMaps shared by these
 * calls.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager implements DownloadManagerApi {

    /**
     * This is read once in init, so changing it later does not resize the pool.
     */
    public int threadCount = 5;
    /**
     * The field is volatile so that a thread passing the unlocked null check sees a fully
     * constructed instance.
     */
    public static volatile DownloadManager instance;

    public Map<String, DownloadTask> taskMap = new HashMap<>();

    public ExecutorService executor;

    public Map<String, Future> futureMap;

    public DownloadInfoDao dao;

    public DownloadManager() {
        init();
    }

    /**
     * Only the first call's arguments are used; later calls return the same instance and ignore
     * their arguments.
     */
    public static DownloadManager getInstance(Context context, InputStream certificate) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                // The second check inside the lock stops two racing threads from both constructing
                // an instance.
                if (instance == null) {
                    instance = new DownloadManager(context, certificate);
                }
            }
        }
        return instance;
    }

    public static DownloadManager getInstance(Context context) {
        return getInstance(context, null);
    }

    public Context context;

    public DownloadManager(Context context, InputStream certificate) {
        this.context = context;
        init();
    }

    /**
     * context must be assigned before this runs, because the dao is built with it; the
     * two-argument constructor assigns it first.
     */
    public final void init() {
        executor = Executors.newFixedThreadPool(threadCount);
        futureMap = new HashMap<>();
        dao = new DownloadInfoDao(context);
    }

    public DownloadTask getTask(String downloadId) {
        return taskMap.get(downloadId);
    }


    @Override
    public DownloadTask startDownload(String downloadId) {
        DownloadTask downloadTask = getTask(downloadId);
        if (downloadTask != null) {
            // only a task in status 6 is restarted
            if (downloadTask.getStatus() == 6) {
                // The status is reset to -1 before the task is resubmitted. The new future
                // replaces any earlier one stored for this id.
                downloadTask.setStatus(-1);
                Future future = executor.submit(downloadTask);
                futureMap.put(downloadTask.getDownloadId(), future);
            }
        } else {
            // An id that is unknown in memory is rebuilt from the dao's cached entity. If there is
            // no such entity, null is returned and nothing is submitted.
            downloadTask = loadTaskFromDb(downloadId);
            if (downloadTask != null) {
                downloadTask.setStatus(-1);
                taskMap.put(downloadId, downloadTask);
                Future future = executor.submit(downloadTask);
                futureMap.put(downloadTask.getDownloadId(), future);
            }
        }
        return downloadTask;
    }

    public DownloadTask loadTaskFromDb(String downloadId) {
        DownloadDBEntity entity = dao.getById(downloadId);
        DownloadTask task = null;
        if (entity != null) {
            task = DownloadTask.fromDbEntity(entity);
        }
        return task;
    }


    @Override
    public DownloadTask execute(DownloadTask downloadTask, DownloadListener listener) {

        // An existing task with status 6 or 2 is returned as-is and the new task is dropped. Any
        // other existing task is replaced by the new one.
        DownloadTask exist = taskMap.get(downloadTask.getDownloadId());
        if (exist != null) {
            if (exist.getStatus() == 6 || exist.getStatus() == 2) {
                Log.d("DownloadManager", "task already exist");
                return exist;
            }
            taskMap.remove(downloadTask.getDownloadId());
        }

        taskMap.put(downloadTask.getDownloadId(), downloadTask);
        // Status, dao and listener are all set before the task is submitted, so the task already
        // has them when a pool thread runs it.
        downloadTask.setStatus(0);
        downloadTask.setDao(dao);
        downloadTask.setListener(listener);


        // A row is written only when the dao has none for this id; an existing row is left
        // unchanged.
        DownloadTask oldTask = loadTaskFromDb(downloadTask.getDownloadId());
        if (oldTask == null) {
            DownloadDBEntity entity = new DownloadDBEntity(downloadTask.getDownloadId(),
                    downloadTask.getTotalSize(), downloadTask.getCompletedSize(),
                    downloadTask.getUrl(), downloadTask.getSaveDirPath(), downloadTask.getFileName(), downloadTask.getStatus());
            dao.update(entity);
        }

        Future future = executor.submit(downloadTask);
        futureMap.put(downloadTask.getDownloadId(), future);
        // null signals that the given task was submitted, while a non-null result is an existing
        // task. RingDownloader.download relies on this difference.
        return null;
    }

}
