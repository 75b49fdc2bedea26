/*
 * Stores DownloadDBEntity rows in the SQLite table table_download and mirrors them in a
 * SparseArray keyed by downloadId.hashCode(). The constructor opens a writable database and loads
 * every row into the cache. After that, getById reads only from memory, and every write changes
 * the cache and then the table. Whether update inserts or updates a row is decided from the cache,
 * not from the table. Ids with equal hash codes share one cache slot, and the one written later
 * replaces the other.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

public class DownloadInfoDao {

    /**
     * This is opened once in the constructor, and every query and write below goes through it.
     */
    public SQLiteDatabase database;

    // in-memory copy of the table, keyed by the hash of the download id
    public final SparseArray<DownloadDBEntity> downloadCache = new SparseArray<>();

    public DownloadInfoDao(Context context) {
        final DatabaseHelper helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        // This must run after database is assigned, because it queries the table.
        loadCache();
    }

    /**
     * A null task, or a null id (through hashCode), throws NullPointerException here before
     * anything is written.
     */
    public void insert(DownloadDBEntity task) {
        downloadCache.put(task.getDownloadId().hashCode(), task);
        database.insert("table_download", null, toContentValues(task));
    }

    public void update(DownloadDBEntity task) {
        // Unlike insert, a null task is silently ignored.
        if (task == null) return;
        // Existence is judged from the cache only, so an id missing from it takes the insert path.
        if (getById(task.getDownloadId()) != null) {
            downloadCache.remove(task.getDownloadId().hashCode());
            downloadCache.put(task.getDownloadId().hashCode(), task);
            database.update("table_download", toContentValues(task),
                    "DOWNLOAD_ID = ? ", new String[]{task.getDownloadId()});
        } else {
            insert(task);
        }
    }

    /**
     * All writes for the list share one transaction, so the table receives either every change or
     * none of them.
     */
    public void update(List<DownloadDBEntity> taskList) {
        if (taskList == null) return;
        database.beginTransaction();
        try {
            for (DownloadDBEntity task : taskList) {
                if (getById(task.getDownloadId()) != null) {
                    downloadCache.remove(task.getDownloadId().hashCode());
                    downloadCache.put(task.getDownloadId().hashCode(), task);
                    database.update("table_download", toContentValues(task),
                            "DOWNLOAD_ID = ? ",
                            new String[]{task.getDownloadId()});
                } else {
                    // This inlines insert instead of calling it, which keeps the write inside the
                    // open transaction.
                    downloadCache.put(task.getDownloadId().hashCode(), task);
                    database.insert("table_download", null, toContentValues(task));
                }
            }
            // This is reached only after every task has been written. endTransaction then commits;
            // if an exception skipped this line, endTransaction rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void loadCache() {

        long start = System.currentTimeMillis();
        // Every row is read, and each row becomes a fresh entity.
        final Cursor cursor = database.rawQuery("SELECT * FROM table_download", null);
        try {
            while (cursor.moveToNext()) {
                DownloadDBEntity task = new DownloadDBEntity();
                task.setDownloadId(cursor.getString(cursor.getColumnIndex("DOWNLOAD_ID")));
                task.setTotalSize(cursor.getLong(cursor.getColumnIndex("TOTAL_SIZE")));
                task.setCompletedSize(cursor.getLong(cursor.getColumnIndex("COMPLETED_SIZE")));
                task.setSaveDirPath(cursor.getString(cursor.getColumnIndex("SAVE_DIR_PATH")));
                task.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                task.setFileName(cursor.getString(cursor.getColumnIndex("FILE_NAME")));
                task.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("DOWNLOAD_STATUS")));
                // When two ids have the same hashCode, the row read later overwrites the earlier
                // one in the cache.
                downloadCache.put(task.getDownloadId().hashCode(), task);
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws. The log line
            // reports the elapsed time in milliseconds.
            cursor.close();
            Log.i("DownloadInfoDao", String.format("检索时间为：%d 毫秒", System.currentTimeMillis() - start));
        }

    }


    /**
     * These column names must match those read in loadCache and used in the DOWNLOAD_ID where
     * clauses.
     */
    public final ContentValues toContentValues(DownloadDBEntity task) {
        ContentValues values = new ContentValues();
        values.put("DOWNLOAD_ID", task.getDownloadId());
        values.put("COMPLETED_SIZE", task.getCompletedSize());
        values.put("TOTAL_SIZE", task.getTotalSize());
        values.put("SAVE_DIR_PATH", task.getSaveDirPath());
        values.put("URL", task.getUrl());
        values.put("FILE_NAME", task.getFileName());
        values.put("DOWNLOAD_STATUS", task.getDownloadStatus());
        return values;
    }

    /**
     * The cache entry is removed in every case. The method returns true only if the table had at
     * least one matching row.
     */
    public boolean delete(DownloadDBEntity task) {
        downloadCache.remove(task.getDownloadId().hashCode());
        return database.delete("table_download", "DOWNLOAD_ID = ?", new String[]{task.getDownloadId()}) != 0;
    }

    /**
     * This reads memory only; a null id throws NullPointerException from hashCode.
     */
    public DownloadDBEntity getById(String downloadId) {
        return downloadCache.get(downloadId.hashCode());
    }

}
