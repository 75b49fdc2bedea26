package com.dormevo.camera.showme.customview.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import u9b1au8836u77e1u7cf4.u98b1u9f47u8836u7229u8c9cu9b1a.u7c72u8836u9c45u77e1_2
import roundlib.widget.view.view.delegate.delegate.RoundHelper

class RoundConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    val delegate = RoundHelper(this, context, attrs)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(this.height / 2)
        } else {
            delegate.updateBackground()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (delegate.isWidthHeightEqual()) {
            if (width > 0 && height > 0) {
                // Force a square size derived from the current width and height
                val newSize = u7c72u8836u9c45u77e1_2.鬚鬚鷙貜籲(width, height)
                val measureSpec = View.MeasureSpec.makeMeasureSpec(newSize, View.MeasureSpec.EXACTLY)
                super.onMeasure(measureSpec, measureSpec)
                return
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
