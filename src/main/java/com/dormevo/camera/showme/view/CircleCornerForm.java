/*
 * A Picasso transformation that rounds a bitmap's corners. It draws an opaque rounded rectangle
 * the size of the source, then composites the source on top so that only pixels inside the
 * rectangle stay visible.
 */
package com.dormevo.camera.showme.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CircleCornerForm implements Transformation {//圆角化处理
    public float radius;

    public CircleCornerForm(final int radiuspx) {
        super();

        // The given value is multiplied by the system display density, so the radius is scaled by
        // the screen's density before drawing.
        radius = radiuspx * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        final Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth()
                , bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(outBitmap);
        final Paint paint = new Paint();

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        final RectF rectF = new RectF(new Rect(0, 0, width, height));
        // The default paint is opaque, so this rounded rectangle becomes the mask; the corners
        // outside it stay transparent.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        final Paint bitmapPaint = new Paint();
        // SRC_ATOP draws source pixels only where the destination is already opaque, which clips
        // the bitmap to the rounded rectangle.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Picasso requires the input to be recycled when a new bitmap is returned.
        bitmap.recycle();

        return outBitmap;
    }

    @Override
    public String key() {
        // The radius is part of the cache key, so each radius is cached separately.
        return "roundcorner" + radius;
    }
}
