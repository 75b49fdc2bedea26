package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import com.dormevo.camera.showme.R

/** Asks before leaving a result that is not saved: "sure" hands on to the listener. */
class QTQuitTipDialog(context: Context) : QTBaseDialog(context) {

    interface OnSelectQuitListener {
        fun sure()
    }

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_quit_tip

    override fun init() {
        findViewById<View>(R.id.bt_quit).setOnClickListener {
            dismiss()
            listener?.sure()
        }
        findViewById<View>(R.id.bt_cancel).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
