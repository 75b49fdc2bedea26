/*
 * Shows a confirm-or-cancel warning with a fixed title and the hint passed in as its body. Both
 * buttons close the dialog, but only the confirm button then notifies the listener set through
 * setOnSureClickListence, if one is set.
 */
package com.dormevo.camera.showme.dialogutils

import android.app.Activity
import android.widget.TextView
import com.dormevo.camera.showme.R

class CommonWarningDialog(private val activity: Activity,var hint:String) : QTBaseDialog(activity) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_common_warning
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_common_title).text="警告"
        findViewById<TextView>(R.id.tv_common_content).text=hint
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {

            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Dismisses before calling sure(). If no listener is set, the click only closes the
            // dialog.
            dismiss()
            lisenter?.sure()
        }
    }

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun setWidthScale(): Float = 0.8f


    var lisenter: OnSureClickListence? = null
    interface OnSureClickListence {
        fun sure()
    }

    fun setOnSureClickListence(onDeleteClickListence: OnSureClickListence) {
        this.lisenter = onDeleteClickListence
    }
}
