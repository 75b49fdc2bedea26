package com.dormevo.camera.showme.app

import android.view.View
import com.dormevo.camera.showme.R

private const val CLICK_INTERVAL = 500L

/** False for a second click on [v] that comes too soon after the first. */
fun clickEnable(v: View): Boolean {
    val now = System.currentTimeMillis()
    val last = v.getTag(R.id.tag_last_click) as? Long ?: 0L
    if (now - last < CLICK_INTERVAL) return false
    v.setTag(R.id.tag_last_click, now)
    return true
}

/** Runs [block] on a click of this view, ignoring repeated clicks. */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    if (clickEnable(this)) block(this)
}

@JvmName("clickView")
fun <T : View> click(view: T, block: (T) -> Unit) = view.click(block)
