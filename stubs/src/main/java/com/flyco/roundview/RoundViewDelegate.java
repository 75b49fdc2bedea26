// Stand-in for FlycoRoundView's RoundViewDelegate (not served by Maven central): gives its view a
// rounded background of the colour and corner radius read from the view's attributes.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a plain GradientDrawable of one colour and radius, where FlycoRoundView's delegate also
 * draws stroke and pressed-state colours.
 */
public class RoundViewDelegate {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private final View view;
    private final int backgroundColor;
    private final boolean radiusHalfHeight;
    private final boolean widthHeightEqual;
    private int cornerRadius;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        backgroundColor = attrs == null ? 0 : attrs.getAttributeIntValue(NS, "rv_backgroundColor", 0);
        cornerRadius = attrs == null ? 0 : attrs.getAttributeIntValue(NS, "rv_cornerRadius", 0);
        radiusHalfHeight = attrs != null && attrs.getAttributeBooleanValue(NS, "rv_isRadiusHalfHeight", false);
        widthHeightEqual = attrs != null && attrs.getAttributeBooleanValue(NS, "rv_isWidthHeightEqual", false);
    }

    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public void setBgSelector() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }
}
