/*
 * Shows a picture scaled to fit inside the view and lets the user place one line of text on it,
 * framed by a rounded rectangle with a resize-and-rotate handle and a delete button. setImgUris
 * uses the size recorded in onMeasure to scale the picture, and it centres the text on the picture
 * the first time. onDraw builds the frame and handle lazily from the text centre and records where
 * the delete button sits. onTouchEvent reads those rectangles to pick a gesture, then moves,
 * scales or rotates the shared geometry fields. getCropBitmap draws the text into the scaled
 * picture itself.
 */
package com.dormevo.camera.showme.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dormevo.camera.showme.R;
import com.dormevo.camera.showme.ui.crop.CommonUtil;

import java.util.ArrayList;

public class EditView extends View {
    public ArrayList<Bitmap> bitmaps;
    public String content = "";

    public Rect remoteDst;
    public Bitmap remoteBitmap;

    public Paint textPaint;

    public int startY;
    public int startX;

    public Bitmap bp;
    public double startRadio = 0;
    /**
     * Gesture picked on ACTION_DOWN: 0 none, 1 resize/rotate handle, 2 delete, 3 drag the text;
     * ACTION_MOVE acts only on 1 and 3.
     */
    public int location = 0;
    public Bitmap bitmap1;
    public int height;
    public Rect deleteDst;
    public Bitmap deleteBitmap;
    public int width;
    public RectF rectF;
    public Paint rectPaint;
    /**
     * b, t, l and r are the picture's bottom, top, left and right edges in view coordinates, set
     * by setImgUris.
     */
    public int b;
    public int t;
    public int l;
    public Bitmap bitmap;
    public int r;
    public int degrees = 0;
    public Paint rectFPaint;
    public int defHeight;
    public int defSize;
    public int margin;
    public int dp10 = 0;
    /**
     * textCenterX/textCenterY is the point the frame is centred on and rotated about, in view
     * coordinates.
     */
    public int textCenterX;
    public int tempSize;
    public RectF tempRectF;
    public int textCenterY;

    public int editType = 1;
    public String colorStr  = "#ffffff";

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        rectPaint = new Paint();
        rectPaint.setColor(Color.parseColor("#f5f5f5"));
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        rectFPaint = new Paint();
        rectFPaint.setColor(Color.parseColor("#FFFFFF"));
        rectFPaint.setTextSize(CommonUtil.dp2px(getContext(), 2));
        rectFPaint.setAntiAlias(true);
        rectFPaint.setStyle(Paint.Style.STROKE);


        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // At density 1, defHeight is 50px and defSize, the text size in pixels, is 25px.
        margin = CommonUtil.dp2px(getContext(), 10);
        defHeight = CommonUtil.dp2px(getContext(), 50);
        defSize = defHeight / 2;
        dp10 = CommonUtil.dp2px(getContext(), 10);

        deleteBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.edit_delete);

        remoteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_trans);
    }

    public void clearAll() {
        content = "";
        clear();
        invalidate();
    }

    /**
     * Resetting rectF and remoteDst to null makes onDraw rebuild them for the current text and
     * default size, around the current text centre, which is kept.
     */
    private void clear() {
        defHeight = CommonUtil.dp2px(getContext(), 50);
        defSize = defHeight / 2;

        rectF = null;
        remoteDst = null;
        degrees = 0;
        location = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The picture is drawn centred, matching the l/t values setImgUris computed from the same
        // view size.
        if (bitmap != null) {
            int l = width / 2 - bitmap.getWidth() / 2;
            int t = height / 2 - bitmap.getHeight() / 2;
            canvas.drawBitmap(bitmap, l, t, rectPaint);
        }
        if (bitmap == null || content == null || content.isEmpty()) {
            return;
        }

        canvas.save();
        // Frame and text are drawn in a canvas rotated about the text centre, so rectF itself
        // stays axis-aligned; the handle and delete icons are drawn after restore, unrotated, at
        // screen positions.
        canvas.rotate(degrees, textCenterX, textCenterY);
        textPaint.setTextSize(defSize);
        Rect bounds = new Rect();
        textPaint.getTextBounds(content, 0, content.length(), bounds);
        int contentTextW = bounds.width();
        int contentTextH = bounds.height();

        if (rectF == null) {
            // Frame is the text width plus 25dp padding on each side and defHeight tall; e.g.
            // 100px text at density 1 gives a 150x50 box around the centre.
            rectF = new RectF(textCenterX - contentTextW / 2 - CommonUtil.dp2px(getContext(), 25),
                    textCenterY - defHeight / 2,
                    textCenterX + contentTextW / 2 + CommonUtil.dp2px(getContext(), 25),
                    textCenterY + defHeight / 2);
        }
        canvas.drawRoundRect(rectF,
                CommonUtil.dp2px(getContext(), 4),
                CommonUtil.dp2px(getContext(), 4), rectFPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;

        float bottom = fontMetrics.bottom;
        // Subtracting half of top and half of bottom centres the glyph box on the frame; with top
        // -30 and bottom 8 the baseline sits 11px below centerY.
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);

        canvas.drawText(content, rectF.centerX(), baseLineY, textPaint);
        canvas.restore();

        Rect src = new Rect(0, 0, remoteBitmap.getWidth(), remoteBitmap.getHeight());
        if (remoteDst == null) {
            // The handle is a 20dp square centred on the frame's bottom-right corner.
            remoteDst = new Rect((int) (rectF.right - CommonUtil.dp2px(getContext(), 10)),
                    (int) (rectF.bottom - CommonUtil.dp2px(getContext(), 10)),
                    (int) (rectF.right + CommonUtil.dp2px(getContext(), 10)),
                    (int) (rectF.bottom + CommonUtil.dp2px(getContext(), 10)));
        }
        canvas.drawBitmap(remoteBitmap, src, remoteDst, rectPaint);

        float widthRadio = rectF.right / 2 - rectF.left / 2;
        float heightRadio = rectF.bottom / 2 - rectF.top / 2;
        double radio = Math.sqrt(widthRadio * widthRadio + heightRadio * heightRadio);

        Rect deleteSrc = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        // The delete button's centre is the handle's centre mirrored through the text centre.
        int x1 = getdeleX(rectF, remoteDst);
        int y1 = getdeleY(rectF, remoteDst);
        deleteDst = new Rect(x1 - CommonUtil.dp2px(getContext(), 10),
                y1 - CommonUtil.dp2px(getContext(), 10),
                x1 + CommonUtil.dp2px(getContext(), 10),
                y1 + CommonUtil.dp2px(getContext(), 10));
        canvas.drawBitmap(deleteBitmap, deleteSrc, deleteDst, rectPaint);

        // Cover the area around the image
        Rect rect1 = new Rect(0, 0, this.width, height/2 - bitmap.getHeight()/2);
        // Four strips fill everything outside the picture with rectPaint's colour, hiding any part
        // of the frame or text that hangs over the edge.
        Rect rect2 = new Rect(0, 0, width/2 - bitmap.getWidth()/2, this.height);
        Rect rect3 = new Rect(width/2 + bitmap.getWidth()/2, 0, this.width,  this.height );
        Rect rect4 = new Rect(0, height/2 + bitmap.getHeight()/2,this.width,  this.height );
        canvas.drawRect(rect1, rectPaint);
        canvas.drawRect(rect2, rectPaint);
        canvas.drawRect(rect3, rectPaint);
        canvas.drawRect(rect4, rectPaint);
    }

    // Delete button sits opposite the resize handle, mirrored through the text center
    private int getdeleX(RectF rectF, Rect remoteDst) {
        int remoteX = remoteDst.left;
        if (remoteX > textCenterX) {
            return textCenterX - (remoteX + CommonUtil.dp2px(getContext(), 10) - textCenterX);
        } else {
            return textCenterX + (textCenterX - CommonUtil.dp2px(getContext(), 10) - remoteDst.left);
        }
    }

    /**
     * Same mirroring vertically: 2*textCenterY minus the handle's top plus 10dp.
     */
    private int getdeleY(RectF rectF, Rect remoteDst) {
        int remoteY = remoteDst.top;
        if (remoteY > textCenterY) {
            return textCenterY - (remoteY + CommonUtil.dp2px(getContext(), 10) - textCenterY);
        } else {
            return textCenterY + (textCenterY - remoteDst.top - CommonUtil.dp2px(getContext(), 10));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the sizes are kept, whatever the measure mode; setImgUris and onDraw both depend on
        // them.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int offsetX;
        int offsetY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:

                break;
            case MotionEvent.ACTION_DOWN:
                // remoteDst is only set by onDraw, which also sets deleteDst, so after this check
                // deleteDst can be read below.
                if (remoteDst == null || rectF == null) {
                    break;
                }
                startX = (int) event.getX();
                startY = (int) event.getY();
                location = 0;
                //第一触点行为的监听
                if (startX > remoteDst.left - 20 && startX < remoteDst.right + 20
                        && startY > remoteDst.top - 20 && startY < remoteDst.bottom + 20) {
                    location = 1;
                    // Snapshot of the frame's half-diagonal, frame and text size at the start of
                    // the gesture; ACTION_MOVE scales from these, not from the values it keeps
                    // changing.
                    float widthRadio = rectF.right / 2 - rectF.left / 2;
                    float heightRadio = rectF.bottom / 2 - rectF.top / 2;
                    double radio = Math.sqrt(widthRadio * widthRadio + heightRadio * heightRadio);
                    startRadio = radio;
                    tempRectF = rectF;
                    tempSize = defSize;
                    return true;
                }

                //判断点击删除
                if (startX > deleteDst.left - 20 && startX < deleteDst.right + 20
                        && startY > deleteDst.top - 20 && startY < deleteDst.bottom + 20) {
                    location = 2;
                    content = "";
                    clear();
                    invalidate();
                    return true;
                }

                // Dragging starts only inside a band around the centre as wide as the frame is
                // tall; a touch elsewhere on the frame leaves location at 0, so the following
                // moves do nothing.
                if (startY > rectF.top && startY < rectF.bottom) {
                    if (startX > textCenterX - (rectF.bottom - rectF.top) / 2 && startX < textCenterX + (rectF.bottom - rectF.top) / 2) {
                        location = 3;
                        break;
                    } else
                        return true;

                }
                return true;
            case MotionEvent.ACTION_UP:

                break;

            case MotionEvent.ACTION_MOVE:
                int offsetMoveX = 0;
                int offsetMoveY = 0;
                switch (location) {
                    case 1:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        // Scale factor is the finger's distance from the centre over the starting
                        // half-diagonal; e.g. 100 to 150 gives 1.5, so a half-width of 80 becomes
                        // 120 and size 25 becomes 37.
                        double radio = Math.sqrt((moveX - textCenterX) * (moveX - textCenterX) + (moveY - textCenterY) * (moveY - textCenterY));
                        offsetX = (int) ((tempRectF.right - textCenterX) * radio / startRadio);
                        offsetY = (int) ((tempRectF.bottom - textCenterY) * radio / startRadio);
                        double rotate = getRotate(textCenterX + offsetX, textCenterY + offsetY, moveX, moveY);
                        int size = (int) (tempSize * radio / startRadio);
                        // Below 8dp the move is ignored, leaving size, frame and angle as they
                        // were.
                        if (size < CommonUtil.dp2px(getContext(), 8)) {
                            return true;
                        }
                        defSize = size;

                        remoteDst = new Rect(moveX - dp10, moveY - dp10, moveX + dp10, moveY + dp10);
                        rectF = new RectF(textCenterX - offsetX, textCenterY - offsetY,
                                textCenterX + offsetX, textCenterY + offsetY);

                        // getRotate returns an unsigned 0–180 angle, so the sign is chosen here
                        // from where the finger lies relative to the new frame.
                        if (moveY < rectF.top || moveX > rectF.right) {
                            rotate = -rotate;
                        }
                        degrees = (int) (rotate);
                        Log.e("123:", "degrees:" + degrees);
                        invalidate();
                        break;
                    case 3:
                        moveX = (int) event.getX();
                        moveY = (int) event.getY();
                        // The offset is finger minus centre, so the text centre jumps to the
                        // finger, and the frame and handle shift by the same amount to stay
                        // attached.
                        offsetMoveX = (int) (moveX - textCenterX);
                        offsetMoveY = (int) (moveY - textCenterY);
                        textCenterX += offsetMoveX;
                        textCenterY += offsetMoveY;

                        rectF = new RectF(rectF.left + offsetMoveX, rectF.top + offsetMoveY,
                                rectF.right + offsetMoveX, rectF.bottom + offsetMoveY);

                        remoteDst = new Rect(remoteDst.left + offsetMoveX,
                                remoteDst.top + offsetMoveY, remoteDst.right + offsetMoveX, remoteDst.bottom + offsetMoveY);
                        invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 根据三角形的余弦定理求出旋转的角度
     */
    private double getRotate(double startX, double startY, double currentX, double currentY) {
        // c is centre to scaled corner, b is centre to finger, a is corner to finger; the law of
        // cosines gives the angle at the centre. E.g. corner (100,0) and finger (0,100) relative
        // to the centre give a=141.4 and b=c=100, so cos is 0 and the result is 90°.
        double c = Math.hypot(textCenterX - startX, textCenterY - startY);
        android.util.Log.e("TAG", "c == "+c);
        double b = Math.hypot(textCenterX - currentX, textCenterY - currentY);
        android.util.Log.e("TAG", "b == "+b);
        double a = Math.hypot(currentX - startX, currentY - startY);
        android.util.Log.e("TAG", "a == "+a);
        // If b or c is 0 the division gives NaN; acos then returns NaN, and the int cast in the
        // caller makes the angle 0.
        double cos = (b * b + c * c - a * a) / (2 * b * c);
        android.util.Log.e("TAG", "cos == " + cos);
        // Rounding can push cos just above 1, where acos would return NaN; clamping maps that to
        // 0°.
        cos = cos >= 1 ? 1 : cos;

        return Math.toDegrees(Math.acos(cos));
    }


    /**
     * 释放内存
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

    public void setText(String text) {
        // The stored colour is reapplied, and clear resets size and frame so the frame is rebuilt
        // to fit the new text width.
        textPaint.setColor(Color.parseColor(colorStr));
        content = text;
        clear();
        invalidate();
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; otherwise
        // the string is kept so setText reapplies it.
        textPaint.setColor(Color.parseColor(color));
        colorStr = color;
        invalidate();
    }

    public void setEditType(int type) {
        editType = type;
    }

    /**
     * Needs onMeasure to have run first, since the target size is the recorded view size minus a
     * 10dp margin on each side.
     */
    public void setImgUris(String imgPath) {
        int width = this.width;
        int height = this.height;
        Log.e("123:。。。","width:"+width+"===height:"+height);
        bp = BitmapFactory.decodeFile(imgPath);
        if (bp == null) return;
        int bmWidth = bp.getWidth();
        int bmHeight = bp.getHeight();
        // 设置想要的大小
        int newWidth = width - margin * 2;
        int newHeight = height - margin * 2;
        // 计算缩放比例
        double scaleWidth = ((double) newWidth) / bmWidth;
        double scaleHeight = ((double) newHeight) / bmHeight;

        // The smaller ratio keeps the aspect ratio; e.g. 1020x1860 available for 4000x3000 gives
        // 0.255 and a 1020x765 picture.
        double scale = Math.min(scaleWidth, scaleHeight);
        // The copy is mutable ARGB_8888, which getCropBitmap needs so it can draw onto it with a
        // Canvas.
        bitmap = Bitmap.createScaledBitmap(bp, (int)(bmWidth * scale), (int)(bmHeight * scale), true).copy(Bitmap.Config.ARGB_8888, true);

        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        // The text is centred on the picture only while both centre coordinates are still 0, so
        // loading another picture keeps the current text position.
        if (textCenterX == 0 && textCenterY == 0) {
            textCenterX = l + (r - l) / 2;
            textCenterY = t + (b - t) / 2;
        }
        invalidate();
    }

    public String getText() {
        return content;
    }

    /**
     * Draws the text into the displayed picture itself, so onDraw then shows it baked in, and each
     * call draws it again; the frame and icons are not included.
     */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        int l = width / 2 - bitmap.getWidth() / 2;
        int t = height / 2 - bitmap.getHeight() / 2;
        // View coordinates become picture coordinates by subtracting the picture's left and top
        // offsets; the text size is unchanged because the picture is drawn at its own scale.
        canvas.rotate(degrees, textCenterX - l, textCenterY - t);

        textPaint.setTextSize(defSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        int baseLineY = (int) (textCenterY - t - top/2 - bottom/2);

        canvas.drawText(content, textCenterX - l,
                baseLineY, textPaint);
        canvas.restore();
        return bitmap;
    }
}
