/*
 * Holds a bitmap sticker's placement (center, scale, rotation and flip flags) and derives the four
 * corners of its scaled image as points on a circle around the center. updateGeometry caches that
 * circle's radius and the corner angle, so it must run after the image or scale changes; setScale
 * and moveBy call it. The corners feed the handle and border drawing, the handle hit test and the
 * Lasso used by containsPoint. drawImage renders the bitmap through canvas transforms and restores
 * the canvas afterward.
 */
package app.sticker.overlay.editor.lasso;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {
    public Bitmap rightHandle;
    /**
     * Degrees from the x axis to a corner of the scaled image, as set by updateGeometry.
     */
    public float baseAngle;
    public Bitmap topHandle;
    /**
     * Half the scaled image diagonal, so each corner lies this far from center.
     */
    public float radius;
    public Point center = new Point();
    public Paint paint;
    public float scale = 1f;
    public Bitmap image;
    public float rotation;
    public boolean selected;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public boolean locked;
    public Bitmap bottomHandle;
    public Bitmap leftHandle;

    public float getRotation() {
        return rotation;
    }

    public StickerItem() {
        paint = new Paint();
    }

    /**
     * Example: a 200x100 image at scale 1 gives sw 100 and sh 50, so the radius is about 111.8 and
     * baseAngle is atan(0.5), about 26.57 degrees.
     */
    public void updateGeometry() {
        double sw = (getImageWidth() * scale) / 2.0F;
        double sh = (getImageHeight() * scale) / 2.0F;
        radius = (float) Math.sqrt(sw * sw + sh * sh);
        // With no image both halves are 0, so sh/sw is NaN and baseAngle becomes NaN.
        baseAngle = (float) Math.toDegrees(Math.atan(sh / sw));
    }

    /**
     * The angle is in degrees and is added to rotation; because screen y grows downward, a
     * positive angle turns clockwise.
     */
    public final PointF getPointAt(float angle) {
        PointF point = new PointF();
        // Convert angle to radians
        double anglerads = (rotation + angle) * Math.PI / 180.0f;
        point.x = getCenter().x + (float) (radius * Math.cos(anglerads));
        point.y = getCenter().y + (float) (radius * Math.sin(anglerads));

        return point;
    }

    /**
     * Handle codes 1 to 4 select the left, top, bottom and right points. Each point is shifted by
     * half a handle bitmap's size, and the result is true within 50 pixels.
     */
    public boolean isNearHandle(float x, float y, int handle) {
        float dx = 0f, dy = 0f;
        // Any other handle code leaves dx and dy at 0, so the method returns true.
        if (1 == handle) {
            PointF lp = getLeftPoint();
            dx = x - (lp.x - leftHandle.getWidth() / 2);
            dy = y - (lp.y - leftHandle.getHeight() / 2);
        } else if (2 == handle) {
            PointF tp = getTopPoint();
            dx = tp.x - (x - topHandle.getWidth() / 2);
            dy = y - (tp.y - topHandle.getHeight() / 2);
        } else if (3 == handle) {
            PointF bp = getBottomPoint();
            dx = x - (bp.x + leftHandle.getWidth() / 2);
            dy = y - (bp.y + leftHandle.getWidth() / 2);
        } else if (4 == handle) {
            PointF rp = getRightPoint();
            dx = x - (rp.x - rightHandle.getWidth() / 2);
            dy = rp.y - (y - rightHandle.getHeight() / 2);
        }
        float l = (float) Math.sqrt(dx * dx + dy * dy);
        if (Math.abs(l) <= 50) {
            return true;
        }
        return false;
    }


    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Point getCenter() {
        return center;
    }

    /**
     * Each handle bitmap is placed beside its corner. drawLines reads the point list in pairs, so
     * the eight points below draw four segments.
     */
    public void drawHandles(Canvas canvas) {
        PointF left = getLeftPoint();
        canvas.drawBitmap(leftHandle, left.x - leftHandle.getWidth(), left.y - leftHandle.getHeight(), paint);

        PointF top = getTopPoint();
        canvas.drawBitmap(topHandle, top.x, top.y - topHandle.getHeight(), paint);

        PointF right = getRightPoint();
        canvas.drawBitmap(rightHandle, right.x - rightHandle.getWidth(), right.y, paint);

        PointF bottom = getBottomPoint();
        canvas.drawBitmap(bottomHandle, bottom.x, bottom.y, paint);

        // draw border lines
        float[] pts = {
                left.x, left.y - leftHandle.getHeight() / 2,
                top.x, top.y - topHandle.getHeight() / 2,
                left.x - leftHandle.getWidth() / 2, left.y,
                right.x - rightHandle.getWidth() / 2, right.y + rightHandle.getHeight() / 2,
                right.x, right.y + rightHandle.getHeight() / 2,
                bottom.x + bottomHandle.getWidth() / 2, bottom.y + bottomHandle.getHeight() / 2,
                top.x + topHandle.getWidth() / 2, top.y,
                bottom.x + bottomHandle.getWidth() / 2, bottom.y + bottomHandle.getHeight() / 2,
        };
        // These settings stay on the shared paint and also apply to later drawImage calls.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        canvas.drawLines(pts, paint);

    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * At rotation 0, the points passed are the top-left, top-right, lower-right and lower-left
     * corners, in that order.
     */
    public boolean containsPoint(float x, float y) {
        List<PointF> lassoPoints = new ArrayList<>();
        lassoPoints.add(getLeftPoint());
        lassoPoints.add(getTopPoint());
        lassoPoints.add(getBottomPoint());
        lassoPoints.add(getRightPoint());
        Lasso lasso = new Lasso(lassoPoints);

        return lasso.contains(x, y);
    }

    /**
     * The corners follow the new center because getPointAt reads center on every call.
     */
    public void moveBy(int x, int y) {
        center.x += x;
        center.y += y;

        updateGeometry();
    }

    public int getImageWidth() {
        if (image != null) {
            return image.getWidth();
        }
        return 0;
    }

    public int getImageHeight() {
        if (image != null) {
            return image.getHeight();
        }
        return 0;
    }

    public Point getCenterPoint() {
        return center;
    }

    public PointF getLeftPoint() {
        // baseAngle minus 180 flips both offsets, which gives the top-left corner at rotation 0.
        // Likewise, baseAngle gives the lower-right corner, its negation the top-right and 180
        // minus it the lower-left.
        return getPointAt(baseAngle - 180);
    }

    public PointF getBottomPoint() {
        return getPointAt(baseAngle);
    }

    public PointF getTopPoint() {
        return getPointAt(-1 * baseAngle);
    }

    public PointF getRightPoint() {
        return getPointAt(-1 * baseAngle + 180);
    }

    public void drawImage(Canvas canvas) {
        final int restoreCount = canvas.save();
        try {

            // The translate comes first, so the scale, rotation and flips all act about the
            // sticker's center.
            canvas.translate(center.x, center.y);

            canvas.scale(scale, scale);

            final int restoreCountForImage = canvas.save();
            canvas.rotate(rotation);
            // A negative scale mirrors the image without changing its pixels. This works because
            // the bitmap is drawn centered on the origin.
            canvas.scale(flipHorizontal ? -1 : 1, (!flipVertical) ? 1 : -1);
            canvas.drawBitmap(image, -getImageWidth() / 2, -getImageHeight() / 2, paint);
            canvas.restoreToCount(restoreCountForImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This restore sits outside the try block, so it still runs after an exception has been
        // caught and printed.
        canvas.restoreToCount(restoreCount);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The scale is accepted only if the scaled width and height are both at least 25. For example,
     * a 100x40 image at scale 0.5 gives a height of 20, so the scale is rejected. Without an
     * image, every scale is rejected.
     */
    public void setScale(float scale) {
        int min_size = 50;
        float minScale = scale;
        //Limit scale factor
        float w = (getImageWidth() * minScale);
        float h = (getImageHeight() * minScale);
        if ((w >= min_size / 2.0f) && (h >= min_size / 2.0f)) {
            this.scale = minScale;
            updateGeometry();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public float getScale() {
        return scale;
    }

    public void mirrorImage() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        // Unlike flipHorizontal, this replaces the bitmap with a horizontally mirrored, filtered
        // copy.
        this.image = Bitmap.createBitmap(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), matrix, true);
    }
}
