/*
 * Lays out children as a ConstraintLayout while a RoundViewDelegate, built from the same XML
 * attributes, styles the background. After each layout pass, the delegate either gets a corner
 * radius of half the height or refreshes its background selector. Measuring can force a square,
 * using the size from the previous pass.
 */
package com.dormevo.camera.showme.customview.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.flyco.roundview.RoundViewDelegate

class RoundConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    val delegate = RoundViewDelegate(this, context, attrs)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (delegate.isRadiusHalfHeight()) {
            // Height is only final after super.onLayout, so the radius is set here; integer
            // division gives 24 for both 48 and 49 px.
            delegate.setCornerRadius(this.height / 2)
        } else {
            delegate.setBgSelector()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (delegate.isWidthHeightEqual()) {
            // Width and height come from the last layout, so on the first pass they are zero and
            // normal measuring runs; a 120x80 view then becomes 120x120.
            if (width > 0 && height > 0) {
                // Force a square size derived from the current width and height
                val newSize = Math.max(width, height)
                val measureSpec = View.MeasureSpec.makeMeasureSpec(newSize, View.MeasureSpec.EXACTLY)
                super.onMeasure(measureSpec, measureSpec)
                return
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
