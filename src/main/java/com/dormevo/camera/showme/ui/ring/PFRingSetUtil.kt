package com.dormevo.camera.showme.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.gzh.base.ybuts.LogUtils
import u9f98u9c45u7c72u7cf4u8c9cu9c45.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.u8836u9c45u9f15.u8836u9c45u9f15.u7ac8u7229.u8836u9c45u9f15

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
        try {
            val path = u8836u9c45u9f15.貜齇蠶癵鼕蠶籲龘(absPath)
            val ringUri = MediaStore.Audio.Media.getContentUriForPath(path)
            val cursor = activity!!.contentResolver.query(
                ringUri!!,
                arrayOf(MediaStore.Audio.Media._ID),
                "_data=? ",
                arrayOf(path),
                null
            )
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
                contentValues.put(MediaStore.MediaColumns.DATA, path)
                contentValues.put(MediaStore.MediaColumns.TITLE, toneName)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                contentValues.put(MediaStore.MediaColumns.ARTIST, artist)
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                contentValues.put(MediaStore.Audio.Media.IS_ALARM, false)
                contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true)

                if (null == activity.contentResolver) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                val newUri = activity.contentResolver.insert(ringUri, contentValues)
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

    interface Listener {
        fun onSuccess()
    }

}
