/*
 * Shows a background bitmap with a stack of sticker items on top, and lets the user select, drag,
 * scale, rotate, mirror, delete or hand off items by touch. The items list is also the drawing
 * order: later entries are drawn over earlier ones, and a touched item is moved to the end. The
 * selection is the item whose locked flag is set, found through getSelected. The gesture fields
 * carry state from a down event to the move events that follow it. setBg sets the bounds used for
 * clipping and for limiting drags, so it has to run before drawing or dragging.
 */
package com.dormevo.camera.showme.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.sticker.overlay.editor.lasso.AppConfig;
import app.sticker.overlay.editor.lasso.StickerItem;

public class OperateView extends View {
    public Bitmap background;
    public Paint paint;
    /**
     * Set by setBg to the background's size. It clips the drawing of items and limits where a
     * dragged item's center may go.
     */
    public Rect bounds;
    public List<StickerItem> items;
    /**
     * Finger position at the previous drag event, in whole pixels. Each move measures its delta
     * from here.
     */
    public Point lastPoint = new Point();
    public boolean scaling;
    public boolean dragging;
    public OnAddListener addListener;
    public OnDoubleClickListener doubleClickListener;
    /**
     * Finger distance when a scale or rotate gesture starts. The ratio of the current distance to
     * this value multiplies initScale.
     */
    public float startDistance;
    public float currentDistance;
    public float currentAngle;
    public float startAngle;
    public float initScale;
    public float initRotation;
    /**
     * Time of the last tap that hit an item, used to spot a double click.
     */
    public long lastClickTime;

    public OperateView(Context context) {
        super(context);
    }

    /**
     * Returns the first locked item in list order, or null if none is locked. After a touch down,
     * at most one item stays locked.
     */
    private StickerItem getSelected() {
        for (StickerItem item : items) {
            if (item.isLocked()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int saveCount = canvas.save();
        // Items are clipped to the background area, so parts of a sticker past its edge are not
        // drawn.
        canvas.clipRect(bounds);

        canvas.drawBitmap(background, 0, 0, paint);

        drawItems(canvas);

        canvas.restoreToCount(saveCount);

        // Handles are drawn after the clip is restored, so they stay visible even outside the
        // background.
        for (StickerItem item : items) {
            if (item != null && item.isLocked()) {
                item.drawHandles(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One pointer drives select, drag and the corner-handle gestures. Two or more pointers
        // drive the pinch gesture, which reads only pointers 0 and 1.
        if (event.getPointerCount() == 1) {
            handleSingleTouch(event);
        } else {
            handleMultiTouch(event);
        }
        invalidate();
        super.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of the gesture after the down event.
        return true;
    }

    public void setBg(Bitmap bitmap) {
        background = bitmap;
        int width = background.getWidth();
        int height = background.getHeight();
        bounds = new Rect(0, 0, width, height);
        invalidate();
    }

    public void setOnAddListener(OnAddListener listener) {
        addListener = listener;
    }

    public void setOnListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public final void handleSingleTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
            scaling = false;
            int index = -1;
            // Walks from the end of the list, so the item drawn on top wins when items overlap.
            for (int i = items.size() - 1; i >= 0; i--) {
                StickerItem item = items.get(i);
                if (item.containsPoint(event.getX(), event.getY())
                        || item.isNearHandle(event.getX(), event.getY(), 3)
                        || item.isNearHandle(event.getX(), event.getY(), 1)
                        || item.isNearHandle(event.getX(), event.getY(), 2)
                        || item.isNearHandle(event.getX(), event.getY(), 4)) {
                    // Read before locking, so a double click needs the item to have been selected
                    // by an earlier tap.
                    boolean wasLocked = item.isLocked();
                    item.setLocked(true);
                    // Moving the hit item to the end brings it to the front, and index then points
                    // at its new position.
                    items.remove(i);
                    items.add(item);
                    index = items.size() - 1;
                    long now = System.currentTimeMillis();
                    // A second tap on the same item within 300 ms counts as a double click
                    if (now - lastClickTime < 300 && doubleClickListener != null && wasLocked && item.isSelected()) {
                        doubleClickListener.onDoubleClick((AppConfig) item);
                    }
                    lastClickTime = now;
                    break;
                }
            }
            if (index < 0) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    StickerItem item = items.get(i);
                    if (item.containsPoint(event.getX(), event.getY())
                            || item.isNearHandle(event.getX(), event.getY(), 3)
                            || item.isNearHandle(event.getX(), event.getY(), 1)
                            || item.isNearHandle(event.getX(), event.getY(), 2)
                            || item.isNearHandle(event.getX(), event.getY(), 4)) {
                        item.setLocked(true);
                        items.remove(i);
                        items.add(item);
                        index = items.size() - 1;
                        break;
                    }
                }
            }
            // Unlocks every other item. If nothing was hit, index is -1 and the whole selection is
            // cleared.
            for (int i = 0; i < items.size(); i++) {
                StickerItem item = items.get(i);
                if (i != index) {
                    item.setLocked(false);
                }
            }
            StickerItem selected = getSelected();
            if (selected != null) {
                // Handles are tested in a fixed order (1, 3, 2, 4, then the body), so where they
                // overlap the earlier one wins. Handle 1 deletes the selected item.
                if (selected.isNearHandle(event.getX(), event.getY(), 1)) {
                    items.remove(selected);
                } else if (selected.isNearHandle(event.getX(), event.getY(), 3)) {
                    scaling = true;
                    float x = event.getX() - selected.getCenter().x;
                    float y = event.getY() - selected.getCenter().y;
                    currentDistance = (float) Math.sqrt((x * x + y * y));
                    startDistance = currentDistance;
                    // The angle uses atan2(x, y), so it is measured from the downward y axis. A
                    // finger below the center gives 0, and a finger to its left gives -90.
                    startAngle = (float) Math.toDegrees(Math.atan2(x, y));
                    initScale = selected.getScale();
                    initRotation = selected.getRotation();
                } else if (selected.isNearHandle(event.getX(), event.getY(), 2)) {
                    if (addListener != null) {
                        addListener.onAdd(selected);
                    }
                } else if (selected.isNearHandle(event.getX(), event.getY(), 4)) {
                    selected.mirrorImage();
                } else if (selected.containsPoint(event.getX(), event.getY())) {
                    dragging = true;
                    lastPoint.x = (int) event.getX();
                    lastPoint.y = (int) event.getY();
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                // The delta is taken and lastPoint updated even when the move is then refused. A
                // refused step is dropped, not saved for later.
                int dx = (int) event.getX() - lastPoint.x;
                int dy = (int) event.getY() - lastPoint.y;
                lastPoint.x = (int) event.getX();
                lastPoint.y = (int) event.getY();
                StickerItem selected = getSelected();
                Point center = selected.getCenterPoint();
                int absX = center.x + dx;
                int absY = center.y + dy;
                // The check is on the center after the move. For example, with bounds right at
                // 1080, a center x of 1075 and dx of 10, the new x is 1085, so the item stays put.
                if (absX >= bounds.left && absX <= bounds.right && absY >= bounds.top && absY <= bounds.bottom) {
                    selected.moveBy(dx, dy);
                }
            }
            if (scaling) {
                StickerItem selected = getSelected();
                float dx = event.getX() - selected.getCenter().x;
                float dy = event.getY() - selected.getCenter().y;
                currentDistance = (float) Math.sqrt(dx * dx + dy * dy);
                // If the down event was exactly on the center, startDistance is 0. The factor then
                // becomes infinite or NaN, and the range check below rejects it.
                float factor = currentDistance / startDistance;
                float value = initScale * factor;
                currentAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                // Moving the finger from below the center to its left takes the angle from 0 to
                // -90, so diff is 90 and the rotation grows by 90.
                float diff = startAngle - currentAngle;
                if (value < 10.0F && value > 0.1F) {
                    float angle = initRotation + diff;
                    // Rounds the angle to whole degrees.
                    angle = Math.round(angle / 1);
                    double scaleChange = Math.abs((value - selected.getScale()) * 2.0);
                    float rotationChange = Math.abs(angle - selected.getRotation());
                    // Only one change is applied per event, whichever is larger once the scale
                    // change is doubled. For example, scale 1.0 to 1.3 gives 0.6, while a 2 degree
                    // turn gives 2, so the rotation is applied and the scale is kept.
                    if (scaleChange > rotationChange) {
                        selected.setScale(value);
                    } else {
                        selected.setRotation(angle % 360);
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            dragging = false;
            scaling = false;
        }

        // Cancels any pending long press on this view after each single-touch event.
        cancelLongPress();
    }

    public final void drawItems(Canvas canvas) {
        for (StickerItem item : items) {
            if (item != null) {
                item.drawImage(canvas);
            }
        }
    }

    public final void handleMultiTouch(MotionEvent event) {
        // Masking strips the pointer index, so a second finger landing shows up as
        // ACTION_POINTER_DOWN.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE) {
            // Same distance, angle, range check and scale-or-rotate choice as the single-finger
            // handle gesture. Here the vector runs between the two fingers, and it applies to the
            // first locked item only.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            currentDistance = (float) Math.sqrt(x * x + y * y);
            float factor = currentDistance / startDistance;
            float value = initScale * factor;
            currentAngle = (float) Math.toDegrees(Math.atan2(x, y));
            float diff = startAngle - currentAngle;
            for (StickerItem item : items) {
                if (item.isLocked()) {
                    if (value < 10.0F && value > 0.1F) {
                        float angle = initRotation + diff;
                        angle = Math.round(angle / 1);
                        double scaleChange = Math.abs((value - item.getScale()) * 2.0);
                        float rotationChange = Math.abs(angle - item.getRotation());
                        if (scaleChange > rotationChange) {
                            item.setScale(value);
                        } else {
                            item.setRotation(angle % 360);
                        }
                    }
                    break;
                }
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger landing starts a pinch. It stores the finger spacing and angle, plus
            // the scale and rotation of the first locked item as the base values.
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            currentDistance = (float) Math.sqrt((dx * dx + dy * dy));
            startDistance = currentDistance;
            startAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
            for (StickerItem item : items) {
                if (item.isLocked()) {
                    initScale = item.getScale();
                    initRotation = item.getRotation();
                    break;
                }
            }
        }
    }

    public void setMultiAdd(boolean isMuti) {
    }

    public void setPicScale(float targetScale) {
    }

    /**
     * Called when handle 2 of the selected item is tapped, with that item as the argument.
     */
    public interface OnAddListener {
        void onAdd(StickerItem image);
    }

    /**
     * Called on a double tap of an already selected item, with the item cast to AppConfig.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(AppConfig image);
    }
}
