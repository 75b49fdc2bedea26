/*
 * Displays a photo scaled to fit and centred in the view, with up to ten stickers layered on it
 * that the user can select, drag, resize-and-rotate by a corner handle, or delete by a second
 * handle. setImgUris fits the photo to the measured size, addResouceId places stickers at the view
 * centre, and onDraw paints photo, stickers, handles and masks over everything outside the photo.
 * onTouchEvent sorts each ACTION_DOWN into a mode and ACTION_MOVE applies it by swapping in a new
 * StickerBean at the same list index. getCropBitmap draws the stickers permanently into the fitted
 * photo. Both setImgUris and addResouceId read width and height, so they need onMeasure to have
 * run first.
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

/**
 * 贴纸view
 */
public class StickerView extends View {
    /**
     * l, t, r, b hold the edges of the fitted photo in view coordinates, set by setImgUris; margin
     * is the gap kept on every side when fitting.
     */
    public int l, t, r, b, margin;

    /**
     * rectPaint fills and is used for every bitmap and the outer masks; rectFPaint only strokes
     * the selection frame.
     */
    public Paint rectPaint, rectFPaint;
    /**
     * Measured view size from onMeasure; every centring formula uses it, so it is 0 before the
     * first measure.
     */
    public int width, height;

    /**
     * Half the side length of the square handle rectangles, in pixels.
     */
    public int dp10 = 0;
    public Bitmap bitmap1;
    /**
     * The fitted, mutable copy of the photo; drawing is skipped while it is null.
     */
    public Bitmap bitmap;
    public Bitmap deleteBitmap, remoteBitmap;
    /**
     * Touch-down point; ACTION_MOVE measures the total offset from here, not from the previous
     * move event.
     */
    public int startX, startY;

    /**
     * Drawing order is list order, so the last entry paints on top; addResouceId caps the size at
     * ten.
     */
    public ArrayList<StickerBean> lists = new ArrayList<>();//所有的贴纸集合

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so paints and handle icons are ready whichever way the
     * view is created.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Both values are 10dp converted to pixels.
        margin = CommonUtil.dp2px(getContext(), 10);
        dp10 = CommonUtil.dp2px(getContext(), 10);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pop_close);
        remoteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pop_rotate);
    }

    /**
     * Returns false and changes nothing once ten stickers exist; otherwise deselects all others
     * and adds a mutable copy centred in the view with its rotate handle on the bottom-right
     * corner. Example: view 1080x1920, sticker 200x100, dp10 = 30 gives rectangle (440, 910, 640,
     * 1010) and handle (610, 980, 670, 1040).
     */
    public boolean addResouceId(int resId) {
        if(lists.size()>=10){
            return false;
        }
        //遍历取消前面所有选中
        for (StickerBean listsBean : lists) {
            listsBean.setSelect(false);
        }
        StickerBean stickerBean = new StickerBean();
        stickerBean.setResId(resId);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getContext().getResources(), resId);//通过Id获取Bitmap
        // A mutable ARGB_8888 copy is stored; the decoded original is not kept.
        Bitmap bitmap = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
        stickerBean.setBitmap(bitmap);
        stickerBean.setCenterX(width / 2);
        stickerBean.setCenterY(height / 2);
        stickerBean.setDegrees(0);
        stickerBean.setRectF(new RectF(width / 2 - bitmap.getWidth() / 2,
                height / 2 - bitmap.getHeight() / 2,
                width / 2 + bitmap.getWidth() / 2,
                height / 2 + bitmap.getHeight() / 2));

        stickerBean.setRemoteDst(new Rect(
                (width / 2 + bitmap.getWidth() / 2) - dp10,
                (height / 2 + bitmap.getHeight() / 2) - dp10,
                (width / 2 + bitmap.getWidth() / 2) + dp10,
                (height / 2 + bitmap.getHeight() / 2) + dp10));
        stickerBean.setSelect(true);
        lists.add(stickerBean);
        invalidate();
        return true;
    }

    /**
     * 清除所有贴纸
     */
    public void clearAll() {

        clear();
        invalidate();
    }

    private void clear() {

    }

    /**
     * Returns null without a photo. Otherwise draws every sticker into the view's own bitmap in
     * place and returns that same object; frames and handles are not drawn.
     */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        Canvas canvas = null;
        canvas = new Canvas(bitmap);
        if (lists != null) {
            if (!lists.isEmpty()) {
                for (StickerBean sticker : lists) {
                    canvas.save();
                    // left and top equal l and t: the photo's offset inside the view. Subtracting
                    // them maps view coordinates to bitmap pixels, so with a 1000-pixel photo in a
                    // 1080-wide view, a sticker left edge of 440 lands at 400.
                    int left = width / 2 - bitmap.getWidth() / 2;
                    int top = height / 2 - bitmap.getHeight() / 2;
                    // The rotation pivot is shifted by the same offset so the sticker keeps the
                    // angle it shows on screen.
                    canvas.rotate(sticker.getDegrees(), sticker.getCenterX() - left, sticker.getCenterY() - top);
                    Rect src = new Rect(0, 0, sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight());
                    RectF dst = new RectF(sticker.getRectF().left - left, sticker.getRectF().top - top, sticker.getRectF().right - left, sticker.getRectF().bottom - top);
                    canvas.drawBitmap(sticker.getBitmap(), src, dst, rectPaint);//画图
                    canvas.restore();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2, rectPaint);
        }
        if (bitmap != null && lists != null) {
            if (!lists.isEmpty()) {
                for (StickerBean sticker : lists) {
                    canvas.save();
                    canvas.rotate(sticker.getDegrees(), sticker.getCenterX(), sticker.getCenterY());
                    Rect src = new Rect(0, 0, sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight());
                    canvas.drawBitmap(sticker.getBitmap(), src, sticker.getRectF(), rectPaint);//画图
                    if (sticker.getSelect()) {
                        // Corner radius of 4dp for the selection frame.
                        canvas.drawRoundRect(sticker.getRectF(), CommonUtil.dp2px(getContext(), 4), CommonUtil.dp2px(getContext(), 4), rectFPaint);//外边框
                    }
                    canvas.restore();
                    if (sticker.getSelect()) {
                        Rect remoteSrc = new Rect(0, 0, remoteBitmap.getWidth(), remoteBitmap.getHeight());
                        canvas.drawBitmap(remoteBitmap, remoteSrc, sticker.getRemoteDst(), rectPaint);//画旋转图
                        Rect deleteSrc = new Rect(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
                        // The delete handle is the rotate handle mirrored through the sticker
                        // centre, so it sits on the opposite corner.
                        int deleteX = getdeleX(sticker, sticker.getRectF(), sticker.getRemoteDst());
                        int deleteY = getdeleY(sticker, sticker.getRectF(), sticker.getRemoteDst());

                        Rect deleteDstT = new Rect(
                                deleteX - CommonUtil.dp2px(getContext(), 10),
                                deleteY - CommonUtil.dp2px(getContext(), 10),
                                deleteX + CommonUtil.dp2px(getContext(), 10),
                                deleteY + CommonUtil.dp2px(getContext(), 10));
                        // deleteDst is set only here, so a sticker's delete hit area exists only
                        // after it has been drawn selected at least once.
                        sticker.setDeleteDst(deleteDstT);
                        canvas.drawBitmap(deleteBitmap, deleteSrc, deleteDstT, rectPaint);
                    }
                }
                // Four bands cover everything outside the photo, hiding sticker parts that hang
                // over its edges; they are painted only when at least one sticker exists.
                Rect topRect = new Rect(0, 0, width, height / 2 - bitmap.getHeight() / 2);
                Rect leftRect = new Rect(0, 0, width / 2 - bitmap.getWidth() / 2, height);
                Rect rightRect = new Rect(width / 2 + bitmap.getWidth() / 2, 0, width, height);
                Rect bottomRect = new Rect(0, height / 2 + bitmap.getHeight() / 2, width, height);
                canvas.drawRect(topRect, rectPaint);
                canvas.drawRect(leftRect, rectPaint);
                canvas.drawRect(rightRect, rectPaint);
                canvas.drawRect(bottomRect, rectPaint);
            }
        }
    }

    /**
     * Both branches reduce to 2 * centerX minus the handle's centre x (left plus 10dp). Example:
     * centre 540, handle left 610 with 10dp = 30 gives a handle centre of 640 and a result of 440.
     */
    private int getdeleX(StickerBean sticker, RectF rectF, Rect remoteDst) {
        if (remoteDst.left > sticker.getCenterX()) {
            return sticker.getCenterX() - ((remoteDst.left + CommonUtil.dp2px(getContext(), 10)) - sticker.getCenterX());
        } else {
            return sticker.getCenterX() + ((sticker.getCenterX() - CommonUtil.dp2px(getContext(), 10) - remoteDst.left));
        }
    }

    /**
     * Same mirroring on the y axis: centre 960, handle top 980 with 10dp = 30 gives a handle
     * centre of 1010 and a result of 910.
     */
    private int getdeleY(StickerBean sticker, RectF rectF, Rect remoteDst) {
        if (remoteDst.top > sticker.getCenterY()) {
            return sticker.getCenterY() - ((remoteDst.top + CommonUtil.dp2px(getContext(), 10)) - sticker.getCenterY());
        } else {
            return sticker.getCenterY() + ((sticker.getCenterY() - remoteDst.top - CommonUtil.dp2px(getContext(), 10)));
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view keeps the size the parent offers and stores it for the centring math.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * position is the list index of the sticker being edited; ACTION_MOVE replaces the entry at
     * this index. tempSticker keeps that sticker as it was at ACTION_DOWN, so each move is
     * recomputed from one fixed snapshot and changes do not accumulate. location: 0 no action, 1
     * rotate, 2 deleted, 3 drag.
     */
    public int position = -1;
    public StickerBean tempSticker;
    public int location = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nowX = (int) event.getX();
        int nowY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lists == null || lists.isEmpty()) {
                    return true;
                }
                startX = nowX;
                startY = nowY;
                StickerBean selectSticker = null;
                // If several stickers were selected, the last one in the list would win.
                for (StickerBean st : lists) {//遍历
                    if (st.getSelect()) {
                        selectSticker = st;
                    }
                }
                if (selectSticker != null) {
                    location = 0;
                    // Hit tests allow 20 raw pixels of slack around each handle. The rotate handle
                    // is checked before the delete handle, then the body. The body test uses the
                    // unrotated rectangle, so on a rotated sticker the touch area stays
                    // axis-aligned.
                    if (startX > selectSticker.getRemoteDst().left - 20 &&
                            startX < selectSticker.getRemoteDst().right + 20 &&
                            startY > selectSticker.getRemoteDst().top - 20 &&
                            startY < selectSticker.getRemoteDst().bottom + 20) {
                        //如果按在旋转区域
                        location = 1;
                        tempSticker = selectSticker;
                    } else if (startX > selectSticker.getDeleteDst().left - 20 &&
                            startX < selectSticker.getDeleteDst().right + 20 &&
                            startY > selectSticker.getDeleteDst().top - 20 &&
                            startY < selectSticker.getDeleteDst().bottom + 20) {
                        location = 2;
                        //如果位于删除图标区域
                        lists.remove(selectSticker);
                        if (lists.size() > 0) {
                            lists.get(lists.size() - 1).setSelect(true);
                        }
                        invalidate();
                        return true;
                    } else if (startY > selectSticker.getRectF().top && startY < selectSticker.getRectF().bottom &&
                            startX > selectSticker.getRectF().left && startX < selectSticker.getRectF().right) {
                        //如果位于 图片可视区域 则为 拖动状态
                        location = 3;
                        tempSticker = selectSticker;
                    }
                    // 未命中当前选中贴纸时，查找被按下的其他贴纸
                    if (location == 0) {
                        for (StickerBean st : lists) {
                            if (startY > st.getRectF().top && startY < st.getRectF().bottom &&
                                    startX > st.getRectF().left && startX < st.getRectF().right) {
                                location = 3;//移动
                                //选中图标
                                selectSticker.setSelect(false);//取消上一个选中
                                st.setSelect(true);//设置当前选中
                                tempSticker = st;
                                invalidate();
                                Log.e("123:", "===============:");
                                break;
                            }
                        }
                    }
                    position = lists.indexOf(tempSticker);
                    Log.e("123:", "location:" + location);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (location) {
                    // Rotate and scale together. c is the finger's distance from the centre, and a
                    // is the half-diagonal of the snapshot rectangle, since right/2 - left/2 is
                    // half its width. c/a rescales the half sizes so the corner follows the
                    // finger. getRotate then gives the angle between the rescaled bottom-right
                    // corner and the finger, and that angle replaces any earlier degrees instead
                    // of adding to them.
                    case 1: {//旋转
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        double c = Math.sqrt((x - tempSticker.getCenterX()) * (x - tempSticker.getCenterX()) + (y - tempSticker.getCenterY()) * (y - tempSticker.getCenterY()));
                        double a = Math.sqrt((tempSticker.getRectF().right / 2 - tempSticker.getRectF().left / 2) * (tempSticker.getRectF().right / 2 - tempSticker.getRectF().left / 2) + (tempSticker.getRectF().bottom / 2 - tempSticker.getRectF().top / 2) * (tempSticker.getRectF().bottom / 2 - tempSticker.getRectF().top / 2));
                        // Example: a 200x100 sticker centred at (540, 960) gives a = 111.8. A
                        // finger at (640, 1060) gives c = 141.4, so the half sizes become 126 and
                        // 63 after int truncation, the corner is (666, 1023), and the angle comes
                        // out as 18 degrees.
                        int newRectFRight = (int) ((tempSticker.getRectF().right - tempSticker.getCenterX()) * c / a);
                        int newRectFTop = (int) ((tempSticker.getRectF().bottom - tempSticker.getCenterY()) * c / a);
                        int degrees = (int) getRotate(tempSticker, tempSticker.getCenterX() + newRectFRight, tempSticker.getCenterY() + newRectFTop, x, y);
                        Rect newRemoteDst = new Rect(
                                x - dp10,
                                y - dp10,
                                x + dp10,
                                y + dp10);
                        RectF newF = new RectF(tempSticker.getCenterX() - newRectFRight,
                                tempSticker.getCenterY() - newRectFTop,
                                tempSticker.getCenterX() + newRectFRight,
                                tempSticker.getCenterY() + newRectFTop);
                        // getRotate only returns 0 to 180, so the sign is flipped when the finger
                        // is above the new top or right of the new right edge. In the example, y
                        // 1060 is not above 897 and x 640 is not past 666, so it stays +18, which
                        // Canvas.rotate turns clockwise on screen.
                        if (y < newF.top || x > newF.right) {
                            degrees = 0 - degrees;
                        }
                        StickerBean stickerBean = new StickerBean();
                        stickerBean.setSelect(tempSticker.getSelect());
                        stickerBean.setResId(tempSticker.getResId());
                        stickerBean.setCenterX(tempSticker.getCenterX());
                        stickerBean.setCenterY(tempSticker.getCenterY());
                        stickerBean.setDegrees(degrees);
                        stickerBean.setBitmap(tempSticker.getBitmap());
                        // The old deleteDst is carried over; onDraw recomputes it from the new
                        // rotate handle.
                        stickerBean.setDeleteDst(tempSticker.getDeleteDst());
                        stickerBean.setRemoteDst(newRemoteDst);
                        stickerBean.setRectF(newF);
                        lists.remove(position);
                        lists.add(position, stickerBean);
                        Log.e("123:", "degrees:" + degrees);
                        invalidate();
                        break;
                    }
                    // Drag: the total offset since ACTION_DOWN moves the snapshot's rectangle,
                    // centre and rotate handle. Example: down at (500, 950) and move to (530, 940)
                    // gives (+30, -10), so left 440 becomes 470 and top 910 becomes 900.
                    case 3://拖动位置
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        float newRectFLeft = tempSticker.getRectF().left + (x - startX);
                        float newRectFTop = tempSticker.getRectF().top + (y - startY);
                        float newRectFRight = tempSticker.getRectF().right + (x - startX);
                        float newRectFBottom = tempSticker.getRectF().bottom + (y - startY);
                        RectF newF = new RectF(newRectFLeft, newRectFTop, newRectFRight, newRectFBottom);

                        int newCenterX = tempSticker.getCenterX() + (x - startX);
                        int newCenterY = tempSticker.getCenterY() + (y - startY);

                        int newremoteDstLeft = (int) tempSticker.getRemoteDst().left + (x - startX);
                        int newremoteDstTop = (int) tempSticker.getRemoteDst().top + (y - startY);
                        int newremoteDstRight = (int) tempSticker.getRemoteDst().right + (x - startX);
                        int newremoteDstBottom = (int) tempSticker.getRemoteDst().bottom + (y - startY);
                        Rect newRemoteDst = new Rect(newremoteDstLeft, newremoteDstTop, newremoteDstRight, newremoteDstBottom);

                        StickerBean stickerBean = new StickerBean();
                        stickerBean.setSelect(tempSticker.getSelect());
                        stickerBean.setResId(tempSticker.getResId());
                        stickerBean.setCenterX(newCenterX);
                        stickerBean.setCenterY(newCenterY);
                        stickerBean.setDegrees(tempSticker.getDegrees());
                        stickerBean.setBitmap(tempSticker.getBitmap());
                        stickerBean.setDeleteDst(tempSticker.getDeleteDst());
                        stickerBean.setRemoteDst(newRemoteDst);
                        stickerBean.setRectF(newF);
                        lists.remove(position);
                        lists.add(position, stickerBean);
                        invalidate();
                        return true;
                    case 0://不做操作
                        break;
                    case 2://删除
                        break;
                }
                break;
        }

        return true;
    }

    /**
     * Law of cosines: the angle at the sticker centre between the old and new points, in degrees
     * from 0 to 180. Clamping at 1 keeps rounding just above 1 from making acos return NaN. A
     * finger exactly on the centre gives 0/0 = NaN, which the int cast in ACTION_MOVE turns into
     * 0.
     */
    private double getRotate(StickerBean sticker, double oldX, double oldY, double newX, double newY) {
        double twoPointLineDistance = Math.hypot(sticker.getCenterX() - oldX, sticker.getCenterY() - oldY);
        Log.e("TAG", "c == " + twoPointLineDistance);
        double oppositeAngleDistance = Math.hypot(sticker.getCenterX() - newX, sticker.getCenterY() - newY);
        Log.e("TAG", "b == " + oppositeAngleDistance);
        double originalPointLineDistance = Math.hypot(newX - oldX, newY - oldY);
        Log.e("TAG", "a == " + originalPointLineDistance);

        double cosDegree = (twoPointLineDistance * twoPointLineDistance + oppositeAngleDistance * oppositeAngleDistance - originalPointLineDistance * originalPointLineDistance) / (2 * oppositeAngleDistance * twoPointLineDistance);
        Log.e("TAG", "cos == " + cosDegree);

        cosDegree = cosDegree >= 1 ? 1 : cosDegree;
        double radian = Math.acos(cosDegree);
        return Math.toDegrees(radian);
    }

    /**
     * Releases the photo bitmaps and nulls them, so onDraw and getCropBitmap then draw nothing.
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
    }

    /**
     * Full-size decoded photo, held until recycle.
     */
    public Bitmap bp;

    /**
     * Returns silently if the file cannot be decoded. The scale is the smaller of the two fit
     * ratios after margins. Example: view 1080x1920, margin 30, photo 4000x3000 gives min(0.255,
     * 0.62) = 0.255 and a 1020x765 bitmap with l = 30, r = 1050, t = 578, b = 1342. Before
     * measurement the target size is not positive and createScaledBitmap throws.
     */
    public void setImgUris(String imgPath) {
        Log.e("123:。。。", "width:" + width + "===height:" + height);
        bp = BitmapFactory.decodeFile(imgPath);
        if (bp == null) return;
        int bitmapWidth = bp.getWidth();
        int bitmapHeight = bp.getHeight();
        double scale = Math.min(((width - margin * 2) * 1.0 / bitmapWidth), ((height - margin * 2) * 1.0 / bitmapHeight));
        bitmap = Bitmap.createScaledBitmap(bp, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
        // A mutable ARGB_8888 copy is needed because getCropBitmap draws into it through a Canvas.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        t = height / 2 - bitmap.getHeight() / 2;
        b = height / 2 + bitmap.getHeight() / 2;
        l = width / 2 - bitmap.getWidth() / 2;
        r = width / 2 + bitmap.getWidth() / 2;
        invalidate();
    }
}
