/*
 * Shows a dialog with a wheel of age choices, using width scale 0.8 and no enter or exit
 * animations. When the wheel reports a selection, the chosen item is stored in currentAge. The
 * confirm button passes that value to the listener and then closes the dialog; cancel only closes
 * it. setSelection looks up the wheel view, so it works only once the content view is in place.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.view.WheelView

class AgeSelectDialog(context: Context) : QTBaseDialog(context) {
    private val contentViewId = R.layout.dialog_age_select
    var listener: OnSelectQuitListener? = null
    var tcontext: Context? = context

    /**
     * Wheel items: each one must parse as an Int, because onSelected calls toInt on the chosen
     * item.
     */
    var dataList = listOf("5", "70")

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        findViewById<WheelView>(R.id.scroll_age_select_age).items = dataList
        findViewById<WheelView>(R.id.scroll_age_select_age).setOnWheelViewListener(object : WheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String) {
                // A non-numeric item would throw NumberFormatException here.
                currentAge = item.toInt()
            }
        })

        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener {
            listener?.sure(currentAge)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
    fun setSelection(position:Int){
        findViewById<WheelView>(R.id.scroll_age_select_age).selection=position
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }


    interface OnSelectQuitListener {
        fun sure(age: Int)
    }

    /**
     * Stays 5 if the wheel reports no selection before confirm is pressed.
     */
    var currentAge=5

}
