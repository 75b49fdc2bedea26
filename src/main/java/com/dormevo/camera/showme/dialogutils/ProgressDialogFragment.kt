/*
 * Progress dialog that supplies the qt_dialog_progress layout with an empty init, a width scale of
 * 0 and no enter or exit animation.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import com.dormevo.camera.showme.R

class ProgressDialogFragment(mcontext: Context) : QTBaseDialog(mcontext) {
    override fun getContentViewId(): Int {
        return R.layout.qt_dialog_progress
    }

    override fun init() {
    }

    override fun setWidthScale(): Float {
        return 0f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
}
