/*
 * Sets a local audio file as the phone's default ringtone. The path from RingDownloader is looked
 * up in MediaStore by its _data column. If a row is found, its _ID gives the URI. Otherwise a new
 * ringtone row is inserted, and on Android 10+ the file is copied into it. The URI goes to
 * RingtoneManager and the listener's onSuccess is called. Failures show a toast, and any exception
 * ends the call with no toast or callback.
 */
package com.dormevo.camera.showme.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.gzh.base.ybuts.LogUtils
import java.io.File
import app.download.RingDownloader

object PFRingSetUtil {
    
    
    /**
     * @param absPath  文件绝对路径
     * @param toneName 手机里铃声显示的名字
     */
    fun setDefaultRing(
        activity: Activity?,
        absPath: String?,
        toneName: String?,
        artist: String?,
        listener: Listener?
    ) {
        // activity and ringUri are asserted non-null with !!, so a null in either throws and is
        // caught at the end of the method.
        try {
            val path = RingDownloader.getFilePath(absPath)
            // The collection URI is chosen from the path, and both the lookup and any insert below
            // use it, so both target the same collection.
            val ringUri = MediaStore.Audio.Media.getContentUriForPath(path)
            val cursor = activity!!.contentResolver.query(
                ringUri!!,
                arrayOf(MediaStore.Audio.Media._ID),
                "_data=? ",
                arrayOf(path),
                null
            )
            // A matching row means the file is already registered, so its id is reused and no
            // second row is inserted.
            if (cursor != null && cursor.moveToFirst()) {
                // 设置id对应的uri
                val uri = Uri.withAppendedPath(
                    ringUri,
                    "" + cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                )
                LogUtils.e("ring uri 111$uri")
                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri)
                    listener?.onSuccess()
                }
            } else {
                val contentValues = ContentValues()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10+ refuses _data: the provider places the file, and the ring is copied into it below
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, File(path).name)
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
                } else {
                    // Before Android 10 the row refers to the file directly by its absolute path,
                    // so no copy is made.
                    contentValues.put(MediaStore.MediaColumns.DATA, path)
                }
                contentValues.put(MediaStore.MediaColumns.TITLE, toneName)
                // The MIME type is always audio/aac, whatever the file actually contains.
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac")
                contentValues.put(MediaStore.MediaColumns.ARTIST, artist)
                // The row is marked as a ringtone and as music, but not as a notification or alarm
                // sound.
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                contentValues.put(MediaStore.Audio.Media.IS_ALARM, false)
                contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true)

                if (null == activity.contentResolver) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                val newUri = activity.contentResolver.insert(ringUri, contentValues)
                if (newUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // If opening or copying throws, the inserted row remains but no default is
                    // set, because the catch below ends the call.
                    activity.contentResolver.openOutputStream(newUri)!!.use { out -> File(path).inputStream().use { it.copyTo(out) } }
                }
                LogUtils.e("ring uri 222$newUri")
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity,
                        RingtoneManager.TYPE_RINGTONE,
                        newUri
                    )
                    listener?.onSuccess()
                }
            }
            cursor?.close()
        } catch (t: Exception) {
        }
    }

    /**
     * onSuccess is the only callback and is fired only after setActualDefaultRingtoneUri returns.
     * A failure reaches the user as a toast, or not at all when an exception is caught.
     */
    interface Listener {
        fun onSuccess()
    }

}
