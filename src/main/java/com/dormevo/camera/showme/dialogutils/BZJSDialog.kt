package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.util.PermissionUtil

/** Tells why a refused permission is needed and offers the app's settings; the app shows only type 2, phone calls. */
class BZJSDialog(private val activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int) : QTBaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.dialog_bzjs

    override fun init() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            dismiss()
            PermissionUtil.GoToSetting(activity)
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
