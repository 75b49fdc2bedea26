/*
 * Shows a tip dialog from the dialog_rxrh_tip layout with no animations and a 0.8 width scale; its
 * only button closes the dialog without reporting anything back.
 */
package com.dormevo.camera.showme.dialogutils

import android.content.Context
import android.widget.TextView
import com.dormevo.camera.showme.R

class RxrhTipDialog(context: Context) : QTBaseDialog(context) {
    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_rxrh_tip
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_rxrh_tip_sure).setOnClickListener {
            dismiss()
        }
    }

}
