/*
 * Draws a filled circle in its color at the center of the view, on top of what super.draw paints.
 * setColor changes the color and asks for a redraw.
 */
package com.dormevo.camera.showme.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形绘画
 **/

public class CircleView extends View {

    public int color;
    public Paint paint;

    public CircleView(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        color = Color.parseColor("#B6C6FE");
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The radius comes from the width only, so a view shorter than it is wide clips the circle
        // at top and bottom; the center uses integer division.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        this.invalidate();
    }
}
