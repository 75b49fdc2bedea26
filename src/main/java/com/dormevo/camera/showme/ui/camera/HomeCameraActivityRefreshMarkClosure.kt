/*
 * Lets the user drag the mark view. Each move shifts the view's left and top margins by the
 * finger's travel, clamped to the area held in the shared width and height references, and copies
 * the result into activity.curMode. Both references must hold values before the first move.
 */
package com.dormevo.camera.showme.ui.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.atomic.AtomicReference

class HomeCameraActivityRefreshMarkClosure(
    val width: AtomicReference<Int?>,
    val height: AtomicReference<Int?>,
    private val activity: HomeCameraActivity
) : View.OnTouchListener {
    /**
     * Last raw screen position, refreshed on down and on every move, so each move applies only the
     * delta since the previous event.
     */
    var startX = 0
    var startY = 0
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a last x of 200 and a current x of 215 give distX 15, moving the view
                // 15 pixels right.
                val distX = event.rawX.toInt() - startX
                val distY = event.rawY.toInt() - startY
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
                //获取布局参数
                val layoutParams = v.layoutParams
                // Only margin-based layout params can be shifted; any other kind leaves the view
                // where it is.
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val layoutParams1 = layoutParams
                    //---------------------------处理left right margin---------------------------
                    val topMargin = layoutParams1.topMargin
                    //获取当前x轴的值
                    val x = layoutParams1.leftMargin + distX

                    // With a width of 1080 and a view 200 wide, leftMargin stays between 0 and
                    // 880.
                    if (x < 0) {
                        //最小值为0
                        layoutParams1.leftMargin = 0
                    } else if (x > width.get()!! - v.measuredWidth) {
                        //最大值为Width - v.getMeasuredWidth()
                        layoutParams1.leftMargin = width.get()!! - v.measuredWidth
                    } else {
                        //赋值给layoutParams.leftMargin
                        layoutParams1.leftMargin = x
                    }

                    //----------------------------处理上下 top bottom----------------------------------
                    val y = topMargin + distY

                    if (y < 0) {
                        layoutParams1.topMargin = 0
                    } else if (y > height.get()!! - v.measuredHeight) {
                        layoutParams1.topMargin = height.get()!! - v.measuredHeight
                    } else {
                        layoutParams1.topMargin = y
                    }
                    // curMode must not be null here; it receives the clamped position.
                    activity.curMode!!.left = layoutParams1.leftMargin
                    activity.curMode!!.top = layoutParams1.topMargin
                    // Assigning layoutParams back makes the view lay out again at the new margins.
                    v.layoutParams = layoutParams
                }
            }
        }
        // Consuming every event keeps the following move events coming to this listener.
        return true
    }
}
