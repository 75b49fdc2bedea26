/*
 * A clickable text span that keeps the default link styling except the underline, and does nothing
 * when tapped.
 */
package com.dormevo.camera.showme.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class CustomClickableSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
    }
}
