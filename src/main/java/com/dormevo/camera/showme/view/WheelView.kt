/*
 * Scrolls a column of centred text rows in a view measured to exactly three rows, with a blank row
 * before and after the items so the first and last can sit in the middle row. Assigning selection
 * clamps it, smooth-scrolls to selection × rowHeight, colours that row black and all others light
 * grey, and reports it to the listener when there are items. When a touch ends, snap polls scrollY
 * every 50 ms and selects the nearest row once it stops.
 */
package com.dormevo.camera.showme.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/** A wheel of text items, three rows high: the middle row is the selection; a scroll snaps to a row. */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: String)
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rowHeight = (40 * resources.displayMetrics.density).toInt()
    private var listener: OnWheelViewListener? = null

    var items: List<String> = emptyList()
        set(value) {
            field = value
            column.removeAllViews()
            (listOf("") + value + "").forEach {
                column.addView(TextView(context).apply { text = it; gravity = Gravity.CENTER; textSize = 18f },
                    LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight))
            }
            selection = 0
        }

    var selection = 0
        set(value) {
            // Clamped to the item indices, or 0 for an empty list. The selected item's row is
            // child field + 1 because of the leading blank row.
            field = value.coerceIn(0, maxOf(items.size - 1, 0))
            post { smoothScrollTo(0, selection * rowHeight) }
            for (i in 0 until column.childCount) {
                (column.getChildAt(i) as TextView).setTextColor(if (i == field + 1) Color.BLACK else Color.LTGRAY)
            }
            if (items.isNotEmpty()) listener?.onSelected(field, items[field])
        }

    /** Snaps to the nearest row once the scroll has stopped. */
    private val snap = object : Runnable {
        var lastY = -1
        override fun run() {
            if (scrollY != lastY) {
                lastY = scrollY
                postDelayed(this, 50)
            } else {
                // Rounds to the nearest row: with rowHeight 120, scrollY 170 gives (170 + 60) /
                // 120 = 1.
                selection = (scrollY + rowHeight / 2) / rowHeight
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        addView(column)
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            snap.lastY = -1
            postDelayed(snap, 50)
        }
        return handled
    }
}
