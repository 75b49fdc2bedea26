package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click

/** Tells the outcome of setting a ring: type 1 the write-settings permission was refused, else it was set. */
class PFSetTingShowDialog(activity: Activity, private val type: Int = 0) : QTBaseDialog(activity) {

    private var mLinstener: Linstener? = null

    interface Linstener {
        fun onClick()
    }

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun getContentViewId(): Int = R.layout.dialog_pf_set_ting_show

    override fun init() {
        findViewById<TextView>(R.id.tv_content).setText(if (type == 1) R.string.pf_set_ring_fail else R.string.pf_set_ring_success)
        findViewById<TextView>(R.id.tv_sure).click {
            mLinstener?.onClick()
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f
}
