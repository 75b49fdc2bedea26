package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import com.dormevo.camera.showme.R

/** Tells that a place goes on a chosen watermark: choose one first. */
class MarkLocationTipDialog(activity: Activity) : QTBaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.dialog_mark_location_tip

    override fun init() {
        findViewById<View>(R.id.tv_mark_location_sure).setOnClickListener { dismiss() }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
