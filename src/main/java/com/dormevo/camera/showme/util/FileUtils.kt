/*
 * Handles the app's files. It finds storage directories, turns a Uri into a path, reads a file
 * into bytes, decodes bytes to a Bitmap and writes video bytes to an mp4 in the cache. saveBitmap
 * and saveVideoToAlbum both end in addToAlbum. That method copies the file into a DCIM folder
 * named after the app: through MediaStore on Android 10 and later, or by a direct file copy plus a
 * media scan before that. An IOException becomes null or false for callers; getPath also absorbs
 * every other Exception.
 */
package com.dormevo.camera.showme.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.QTMyApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    // 存储根目录：应用外部文件目录，不可用时为内部文件目录
    fun getRootPath(): File {
        val context = QTMyApplication.CONTEXT
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        return context.getExternalFilesDir(null) ?: context.filesDir
    }

    // Uri 对应的文件路径：file 直接取路径，content 从媒体库查 _data
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A Uri without a scheme is treated as a plain path, so Uri.parse("/sdcard/a.jpg") returns
        // "/sdcard/a.jpg".
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        // Any other scheme, such as http, gives null.
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        return try {
            // use closes the cursor. A null cursor, a missing DATA column or an empty result all
            // give null.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && it.moveToFirst()) it.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getFileByPath(filePath: String?): File = File(filePath ?: "")

    fun readFileByBytes(filePath: String?): ByteArray? {
        if (filePath.isNullOrEmpty()) return null
        return try {
            // readBytes loads the whole file into one array in memory.
            File(filePath).readBytes()
        } catch (e: IOException) {
            null
        }
    }

    fun bytes2Bitmap(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        // decodeByteArray also returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    // 视频数据写入应用缓存目录的 mp4 文件
    fun bytes2Video(bytes: ByteArray?): File? {
        if (bytes == null || bytes.isEmpty()) return null
        return try {
            // Each call writes a new file named after the current time in milliseconds, and the
            // file stays in the cache directory after return.
            val dir = QTMyApplication.CONTEXT.externalCacheDir ?: QTMyApplication.CONTEXT.cacheDir
            File(dir, "VID_" + System.currentTimeMillis() + ".mp4").apply { writeBytes(bytes) }
        } catch (e: IOException) {
            null
        }
    }

    // 图片存为应用图片目录下的 jpg 并加入相册（DCIM/应用名），返回文件路径
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        return try {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "Pictures")
            dir.mkdirs()
            // A bitmap with alpha (a cut-out) keeps its transparency as PNG.
            val png = bitmap.hasAlpha()
            // Produces names such as IMG_<millis>.png for a bitmap with alpha and IMG_<millis>.jpg
            // otherwise. The quality of 100 only affects JPEG.
            val file = File(dir, "IMG_" + System.currentTimeMillis() + if (png) ".png" else ".jpg")
            FileOutputStream(file).use { bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it) }
            // The Boolean from addToAlbum is ignored, so the file path is returned even when the
            // album copy reports false.
            addToAlbum(context, file, false)
            file.absolutePath
        } catch (e: IOException) {
            null
        }
    }

    // 视频加入相册（DCIM/应用名）
    fun saveVideoToAlbum(context: Context, videoPath: String?): Boolean {
        // A missing file is rejected before any copy is attempted.
        if (videoPath.isNullOrEmpty() || !File(videoPath).exists()) return false
        return try {
            addToAlbum(context, File(videoPath), true)
        } catch (e: IOException) {
            false
        }
    }

    private fun addToAlbum(context: Context, file: File, video: Boolean): Boolean {
        // Gives a relative path such as "DCIM/<app name>", used by MediaStore and by the direct
        // copy alike.
        val album = Environment.DIRECTORY_DCIM + File.separator + context.getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            // The MIME type follows the extension that saveBitmap writes: image/png or image/jpeg
            // for images, and video/mp4 for every video.
            values.put(MediaStore.MediaColumns.MIME_TYPE, if (video) "video/mp4" else if (file.extension == "png") "image/png" else "image/jpeg")
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, album)
            val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // A failed insert or a null stream returns false. A row already inserted before a null
            // stream is left in the MediaStore.
            val uri = context.contentResolver.insert(collection, values) ?: return false
            val out = context.contentResolver.openOutputStream(uri) ?: return false
            out.use { o -> file.inputStream().use { it.copyTo(o) } }
        } else {
            // Before Android 10 this writes under the public external storage root, which needs
            // the storage write permission.
            val dir = File(Environment.getExternalStorageDirectory(), album)
            if (!dir.exists() && !dir.mkdirs()) return false
            val target = File(dir, file.name)
            // Overwrites a file with the same name; the scan then makes the copy show up in the
            // gallery.
            file.copyTo(target, true)
            MediaScannerConnectionUtils.refresh(context, target)
        }
        return true
    }
}
