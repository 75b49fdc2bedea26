/*
 * A Glide transformation that center-crops the image to the requested size and then redraws it
 * with rounded corners. setExceptCorner picks which corners are painted back as square. The radius
 * and the four flags together make up key(), which drives equals, hashCode and the disk cache key.
 * Changing a flag therefore changes the transformation's identity for Glide's memory and disk
 * caches, and two instances with the same key count as the same transformation.
 */
package com.dormevo.camera.showme.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

// Glide 圆角变换（居中裁剪后画圆角），setExceptCorner 指定保持直角的角
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    /**
     * All four flags false means every corner is rounded.
     */
    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        // The result is an ARGB_8888 bitmap from the pool so the cut-off corners can be
        // transparent. setHasAlpha matters because a reused pool bitmap may carry hasAlpha false.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader paints the source pixels, so every shape drawn with this paint shows the
        // image inside that shape.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // 不需要圆角的角补成直角
        if (exceptLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        // Each patch is a radius-by-radius square in its corner and covers the curve drawn above.
        // For example, with radius 20 on a 200x100 image, the top-right patch spans x 180..200 and
        // y 0..20.
        if (exceptRightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (exceptRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        // Detaches the result bitmap from the canvas before it is returned.
        canvas.setBitmap(null)
        // centerCrop hands back toTransform itself when no crop is needed. Only a newly made
        // intermediate bitmap goes back to the pool; Glide manages the input.
        if (source != toTransform) pool.put(source)
        return result
    }

    /**
     * For example, "CornerTransform:20.0:truefalsefalsefalse" for radius 20 with only the top-left
     * corner square.
     */
    private fun key(): String =
        "CornerTransform:$radius:$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Hashing the same key string makes disk-cached results differ whenever the radius or any
        // flag differs.
        messageDigest.update(key().toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is CornerTransform && other.key() == key()

    override fun hashCode(): Int = key().hashCode()
}
