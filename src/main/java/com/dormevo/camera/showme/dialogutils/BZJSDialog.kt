package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.dormevo.camera.showme.R

/** Tells why a refused permission is needed and offers the app's settings; the app shows only type 2, phone calls. */
class BZJSDialog(context: Context, @Suppress("UNUSED_PARAMETER") type: Int) : QTBaseDialog(context) {

    override fun getContentViewId(): Int = R.layout.dialog_bzjs

    override fun init() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            dismiss()
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
