/*
 * Decodes each URI's image through the content resolver, scales all of them to the narrowest width
 * while keeping their aspect ratios, and stacks them top to bottom on a white ARGB_8888 bitmap
 * passed to onSuccess. Undecodable or empty input and out-of-memory go to onFail, and the decoded
 * sources are recycled in finally either way.
 */
package com.dormevo.camera.showme.util.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

    /**
     * 把图片竖向拼成一张长图：各图缩放到相同宽度（最窄一张的宽度），结果交给 callback。
     */
    public static void puzzleUri(Context context, List<Uri> uris, PuzzleCallback callback) {
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            int width = Integer.MAX_VALUE;
            for (Uri uri : uris) {
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    throw new IllegalArgumentException("Cannot decode " + uri);
                }
                bitmaps.add(bitmap);
                width = Math.min(width, bitmap.getWidth());
            }
            // With no URIs, width would still be MAX_VALUE.
            if (bitmaps.isEmpty()) {
                throw new IllegalArgumentException("No picture to stitch");
            }
            int height = 0;
            for (Bitmap bitmap : bitmaps) {
                // Float math keeps the aspect ratio without integer truncation: a 1000×500 image
                // at width 800 gives round(500×800/1000) = 400 rows. The draw loop repeats this
                // formula, so the slices fill height exactly.
                height += Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            int top = 0;
            for (Bitmap bitmap : bitmaps) {
                int h = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
                canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + h), paint);
                top += h;
            }
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onFail(e);
        } catch (OutOfMemoryError e) {
            callback.onFail(new Exception(e));
        } finally {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
        }
    }
}
