/*
 * Asks the system media scanner to index a single file.
 */
package com.dormevo.camera.showme.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MediaScannerConnectionUtils {

    // 通知媒体库扫描文件，使其出现在相册中
    fun refresh(context: Context, file: File) {
        // MIME type and callback are null, so the type comes from the file extension and
        // completion is not reported.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
