/*
 * Reads the EXIF rotation of an image file and rotates a bitmap by a given angle. Passing the
 * first result to the second turns a photo upright.
 */
package com.dormevo.camera.showme.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.IOException

object UploadingImageUtils {

    // 读取图片 EXIF 中的旋转角度
    fun readPictureDegree(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        return try {
            // Only pure rotations are mapped. Flipped or transposed orientations and files without
            // EXIF give 0.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            // An unreadable file counts as unrotated.
            0
        }
    }

    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        // Returns the same bitmap for 0 degrees. Otherwise it creates a new one and leaves the
        // source untouched; for example, 90 degrees turns 4000x3000 into 3000x4000.
        if (degrees == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // filter true smooths pixels at angles that are not multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
