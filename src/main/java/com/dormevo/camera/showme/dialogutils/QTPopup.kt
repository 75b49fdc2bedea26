package com.dormevo.camera.showme.dialogutils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dormevo.camera.showme.R

/** Grid picker under its anchor: the six grid layouts; a tap hands the layout's number (1..6) on. */
class QTPopup(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.popup_jigsaw, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {

    interface CallBack {
        fun onClick(type: Int)
    }

    private var callBack: CallBack? = null
    private val items: List<View> = listOf(
        R.id.popup_jigsaw_one, R.id.popup_jigsaw_two, R.id.popup_jigsaw_three,
        R.id.popup_jigsaw_four, R.id.popup_jigsaw_five, R.id.popup_jigsaw_six
    ).map { contentView.findViewById(it) }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        items.forEachIndexed { i, item ->
            item.setOnClickListener {
                dismiss()
                callBack?.onClick(i + 1)
            }
        }
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun showPopupWindow(anchor: View) = showAsDropDown(anchor)

    /** Marks layout [type] as the current one. */
    fun setDefaultCheck(type: Int) = items.forEachIndexed { i, item -> item.isSelected = i + 1 == type }
}
