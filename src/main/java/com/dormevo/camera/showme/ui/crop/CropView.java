/*
 * Shows an image file scaled to fit the view and lets the user drag the four edges of a crop
 * rectangle over it, then cuts the chosen region out of the scaled bitmap as one piece or as a 3×3
 * grid of tiles. setImgUris has to run after measurement, because it scales and centres the image
 * from the width and height that onMeasure stores, and it resets both the crop rectangle and the
 * fixed image bounds. onTouchEvent picks one edge on touch-down and moves only that edge while the
 * finger moves, kept inside the image bounds. onDraw paints the image, the rectangle, the edge
 * handles and, when cropType is 9, the grid lines. The crop methods turn view coordinates into
 * bitmap coordinates by subtracting l and t.
 */
package com.dormevo.camera.showme.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CropView extends View {
    /**
     * bp is the decoded file at full size, bitmap is the scaled copy that is drawn and cropped,
     * and bitmap1 holds the last single crop.
     */
    public Bitmap bitmap, bp, bitmap1;
    public Paint paint, linePaint, rectPaint;
    /**
     * Measured view size in pixels, stored by onMeasure; both are 0 until the first measure pass.
     */
    public int width, height;
    public int startX, startY;
    /**
     * Crop rectangle in view coordinates; margin (10dp) sets the handle radius, the touch areas
     * and the smallest gap allowed between opposite edges.
     */
    public int top, bottom, left, right, margin;
    // Bounds of the displayed image
    public int t, b, l, r;
    // Handle being dragged: 0 none, 1 top, 2 bottom, 3 left, 4 right
    public int location = 0;
    /**
     * When set to 9, onDraw draws the grid lines; any other value draws none.
     */
    public int cropType = 1;
    /**
     * Tiles from the latest getCrop9Bitmap call; each call replaces the list.
     */
    public ArrayList<Bitmap> bitmaps;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFD300"));
        /*设置画笔宽度*/
        paint.setStrokeWidth(CommonUtil.dp2px(getContext(), 2));
        /*抗锯齿*/
        paint.setAntiAlias(true);
        /*设置绘制模式为STROKE空心矩形*/
        paint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        /*设置画笔宽度*/
        linePaint.setStrokeWidth(CommonUtil.dp2px(getContext(), 1));
        /*抗锯齿*/
        linePaint.setAntiAlias(true);
        /*设置绘制模式为STROKE空心矩形*/
        linePaint.setStyle(Paint.Style.STROKE);

        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#FFD300"));
        /*抗锯齿*/
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        margin = CommonUtil.dp2px(getContext(), 10);
    }

    /**
     * Tiles are added row by row, left to right, each offset from the crop's top-left corner in
     * bitmap coordinates; with no image the list is empty. Integer division sizes the tiles, so a
     * 100-pixel-wide crop gives 33-pixel tiles covering 99 pixels.
     */
    public ArrayList<Bitmap> getCrop9Bitmap() {
        bitmaps = new ArrayList<Bitmap>();
        if (bitmap == null) return bitmaps;
        int width = (right - left) * 1 / 3;
        int height = (bottom - top) * 1 / 3;
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t, width, height));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + width, top - t, width, height));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + width * 2, top - t, width, height));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t + height, width, height));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + width, top - t + height, width, height));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + width * 2, top - t + height, width, height));

        bitmaps.add(Bitmap.createBitmap(bitmap, left - l, top - t + height * 2, width, height));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + width, top - t + height * 2, width, height));
        bitmaps.add(Bitmap.createBitmap(bitmap, left - l + width * 2, top - t + height * 2, width, height));
        return bitmaps;
    }

    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        // Subtracting l and t maps the rectangle onto the bitmap, e.g. left = l + 20 and top = t +
        // 10 start the crop at (20, 10).
        bitmap1 = Bitmap.createBitmap(bitmap, left - l, top - t, right - left, bottom - top);
        return bitmap1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // Uses the same centring offset as l and t in setImgUris, so the drawn image lines up
            // with the drag limits.
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.drawCircle(left / 2 + right / 2, top, margin / 2, rectPaint);
            canvas.drawCircle(right, top / 2 + bottom / 2, margin / 2, rectPaint);
            canvas.drawCircle(left / 2 + right / 2, bottom, margin / 2, rectPaint);
            canvas.drawCircle(left, top / 2 + bottom / 2, margin / 2, rectPaint);
            // The lines sit at one and two thirds of the crop, the same boundaries getCrop9Bitmap
            // uses for its tiles.
            if (cropType == 9) {
                canvas.drawLine(left + (right - left) / 3, top, left + (right - left) / 3, bottom, linePaint);
                canvas.drawLine(left + (right - left) * 2 / 3, top, left + (right - left) * 2 / 3, bottom, linePaint);
                canvas.drawLine(left, top + (bottom - top) * 1 / 3, right, top + (bottom - top) * 1 / 3, linePaint);
                canvas.drawLine(left, top + (bottom - top) * 2 / 3, right, top + (bottom - top) * 2 / 3, linePaint);
            }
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
                location = 0;
                // The top and bottom handles react inside a box 4·margin square around the edge
                // midpoint, and the left and right ones inside a box 8·margin wide. The checks run
                // top, bottom, left, right, so the first match wins when a small crop makes the
                // boxes overlap. A touch outside all boxes leaves location at 0 and later moves do
                // nothing.
                if (startX > left / 2 + right / 2 - margin * 2 && startX < left / 2 + right / 2 + margin * 2 && startY > top - margin * 2 && startY < top + margin * 2) {
                    location = 1;
                    return true;
                }
                if (startX > left / 2 + right / 2 - margin * 2 && startX < left / 2 + right / 2 + margin * 2 && startY > bottom - margin * 2 && startY < bottom + margin * 2) {
                    location = 2;
                    return true;
                }
                if (startX > left - margin * 4 && startX < left + margin * 4 && startY > top / 2 + bottom / 2 - margin * 2 && startY < top / 2 + bottom / 2 + margin * 2) {
                    location = 3;
                    return true;
                }
                if (startX > right - margin * 4 && startX < right + margin * 4 && startY > top / 2 + bottom / 2 - margin * 2 && startY < top / 2 + bottom / 2 + margin * 2) {
                    location = 4;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Each edge stays inside the image bounds and more than margin away from the
                // opposite edge, e.g. with bottom 500 and margin 30 the top can reach 469 at most.
                // A move outside the range is ignored, so the edge stays at its last accepted
                // position rather than snapping to the limit.
                switch (location) {
                    case 1:
                        int eventTopY = (int) event.getY();
                        if (eventTopY >= t && eventTopY < bottom - margin) {
                            top = eventTopY;
                            invalidate();
                        }
                        break;
                    case 2:
                        int eventBottomY = (int) event.getY();
                        if (eventBottomY > top + margin && eventBottomY <= b) {
                            bottom = eventBottomY;
                            invalidate();
                        }
                        break;
                    case 3:
                        int eventleftX = (int) event.getX();
                        if (eventleftX >= l && eventleftX < right - margin) {
                            left = eventleftX;
                            invalidate();
                        }
                        break;
                    case 4:
                        int eventrightX = (int) event.getX();
                        if (eventrightX > left + margin && eventrightX <= r) {
                            right = eventrightX;
                            invalidate();
                        }
                        break;
                }
                Log.e("123:", "location:" + location + "===top:" + top + "===bottom:" + bottom + "===left:" + left + "===right:" + right);
                break;
        }
        // Returning true for every action keeps the move events coming to this view after the
        // touch-down.
        return true;
    }

    public void setImgUris(String filePath) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(filePath);
        // If decoding fails, the view keeps its previous image and rectangle.
        if (bp == null) return;
        // Scale the image to fit inside the view, keeping a margin on each side
        double bpWidth = bp.getWidth();
        double bpHeight = bp.getHeight();
        // The smaller ratio makes both sides fit inside the view less a margin on each side, e.g.
        // a 1080×1920 view with margin 30 and a 4000×3000 image gives min(1020/4000, 1860/3000) =
        // 0.255, so 1020×765. Smaller images are scaled up the same way.
        double scale = Math.min((width - margin * 2) * 1.0 / bpWidth, (height - margin * 2) * 1.0 / bpHeight);
        bitmap = Bitmap.createScaledBitmap(bp, (int) (bpWidth * scale), (int) (bpHeight * scale), true);

        //设置剪裁框的边界
        top = height / 2 - bitmap.getHeight() / 2;
        bottom = height / 2 + bitmap.getHeight() / 2;
        left = width / 2 - bitmap.getWidth() / 2;
        right = width / 2 + bitmap.getWidth() / 2;

        // The image bounds start equal to the crop rectangle and do not change while dragging;
        // they limit the edges and offset the crop coordinates.
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        invalidate();
    }

    /**
     * Does not redraw, so the grid appears or disappears at the next redraw.
     */
    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    /**
     * After this, bitmap is null, so onDraw draws nothing and both crop methods return empty
     * results until setImgUris runs again; the tile list is only emptied and dropped.
     */
    public void recycle() {
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bp != null) {
            bp.recycle();
            bp = null;
        }
        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }
    }
}
