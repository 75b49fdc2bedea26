/*
 * Shows an image file scaled to fit the view and lets the user draw over it with a finger, either
 * painting in a chosen colour or erasing earlier strokes. Strokes go through pathCanvas onto a
 * transparent overlay bitmap of the same size as the image, so the image pixels stay untouched
 * while drawing. onDraw paints the image, then the overlay at the same offset, then fills the
 * bands around the image with the background colour. setImgUris must run after measurement and
 * creates both the overlay and its canvas; getCropBitmap merges the overlay into the image.
 */
package com.dormevo.camera.showme.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dormevo.camera.showme.ui.crop.CommonUtil;

/**
 * 自定义画笔-画掉背景图
 *
 */
public class DrawPaintView extends View {
    /**
     * Draws into the overlay bitmap1; it is null until setImgUris, and onDraw draws nothing before
     * then.
     */
    public Canvas pathCanvas;
    public Paint pathPaint, rectPaint;
    /**
     * Holds only the latest segment; each move replaces it, and onDraw stamps it onto the overlay,
     * so the finished strokes build up in bitmap1 and not in the path.
     */
    public Path mPath;
    public int width, height;
    public int startX, startY;
    public int margin;
    // Bounds of the displayed image
    public int t, b, l, r;
    /**
     * Kept so setUnEraser can restore the drawing colour after erasing.
     */
    public String colorStr = "#ffffff";
    public int dp10 = 0;
    public Bitmap bitmap, bp, bitmap1;


    public DrawPaintView(Context context) {
        this(context, null);
    }

    public DrawPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        /*抗锯齿*/
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        pathPaint.setColor(Color.parseColor(colorStr));
        /*设置画笔宽度*/
        pathPaint.setStrokeWidth(CommonUtil.dp2px(getContext(), 1));
        /*抗锯齿*/
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);//防抖动
        /*设置绘制模式为STROKE空心矩形*/
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);//设置笔刷样式
        pathPaint.setStrokeJoin(Paint.Join.MITER);

        margin = CommonUtil.dp2px(getContext(), 10);
        dp10 = CommonUtil.dp2px(getContext(), 10);
    }

    /**
     * Draws the overlay onto the image bitmap in place and returns that same bitmap, so the
     * displayed image itself changes.
     */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        Canvas canvasPath1 = new Canvas(bitmap);
        canvasPath1.drawBitmap(bitmap1, 0, 0, rectPaint);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && pathCanvas != null) {
            // Created here if no move has happened yet, so the first draw after loading has a path
            // to stroke.
            if (mPath == null) {
                mPath = new Path();
            }
            pathCanvas.drawPath(mPath, pathPaint);
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
            canvas.drawBitmap(bitmap1, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);

            // Four bands above, left of, right of and below the image, filled with the background
            // colour.
            Rect rect1 = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
            Rect rect2 = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
            Rect rect3 = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
            Rect rect4 = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);
            canvas.drawRect(rect1, rectPaint);
            canvas.drawRect(rect2, rectPaint);
            canvas.drawRect(rect3, rectPaint);
            canvas.drawRect(rect4, rectPaint);

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = eventX;
                startY = eventY;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (bitmap == null) {
                    break;
                }
                // Each move draws one segment from the previous point to the current one, shifted
                // into overlay coordinates by the image offset, e.g. with a 1080-wide view and a
                // 1020-wide image the offset is 30, so a touch at x = 130 lands at 100. Saving the
                // current point makes the next segment continue from here.
                mPath = new Path();
                mPath.moveTo(startX - (width / 2 - bitmap.getWidth() / 2), startY - (height / 2 - bitmap.getHeight() / 2));
                mPath.lineTo(eventX - (width / 2 - bitmap.getWidth() / 2), eventY - (height / 2 - bitmap.getHeight() / 2));
                startX = eventX;
                startY = eventY;
                invalidate();
                break;
        }
        return true;
    }

    public void setImgUris(String filePath) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(filePath);
        if (bp == null) return;
        // Scale the image to fit inside the view, keeping a margin on each side
        double bpWidth = bp.getWidth();
        double bpHeight = bp.getHeight();
        double scale = Math.min((width - margin * 2) * 1.0 / bpWidth, (height - margin * 2) * 1.0 / bpHeight);
        // The mutable ARGB_8888 copy is needed because getCropBitmap draws into this bitmap
        // through a Canvas.
        bitmap = Bitmap.createScaledBitmap(bp, (int) (bpWidth * scale), (int) (bpHeight * scale), true).copy(Bitmap.Config.ARGB_8888, true);

        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;

        pathCanvas = new Canvas();
        // A new ARGB_8888 bitmap starts fully transparent, so only drawn strokes cover the image.
        bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        pathCanvas.setBitmap(bitmap1); //在pathBitmap上面绘制
        invalidate();
    }


    /**
     * Returns to normal painting with the saved colour.
     */
    public void setUnEraser() {
        pathPaint.setColor(Color.parseColor(colorStr));
        pathPaint.setXfermode(null);
    }

    /**
     * DST_OUT makes a stroke clear the overlay pixels it covers; since only the overlay is drawn
     * on, erasing removes strokes but not the image.
     */
    public void setEraser() {
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }


    public void setTextColor(String colorStr) {
        this.colorStr = colorStr;
        pathPaint.setColor(Color.parseColor(colorStr));
    }


    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bp != null) {
            bp.recycle();
            bp = null;
        }

    }

    /**
     * Width is given in dp; strokes already stamped onto the overlay keep their old width.
     */
    public void setStrokeWidth(int i) {
        pathPaint.setStrokeWidth(CommonUtil.dp2px(getContext(), i));
    }
}
