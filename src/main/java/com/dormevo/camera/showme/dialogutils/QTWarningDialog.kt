/*
 * Shows a confirm-or-cancel warning with caller-supplied hint text, at 80% width and without
 * animations. Cancel only dismisses, while the sure button dismisses and then notifies the
 * optional listener.
 */
package com.dormevo.camera.showme.dialogutils

import android.app.Activity
import android.widget.TextView
import com.dormevo.camera.showme.R

class QTWarningDialog(private val activity: Activity, var hint:String):QTBaseDialog(activity){

    var lisenter: OnSureClickListence? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_warning
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_hint).text=hint
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { this.dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            this.dismiss()
            lisenter?.sure()
        }
    }
    /**
     * Same as assigning lisenter directly; a later call replaces the earlier listener.
     */
    fun setOnSureClickListence(onDeleteClickListence: OnSureClickListence){
        this.lisenter=onDeleteClickListence
    }
    interface OnSureClickListence{
        fun sure()
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

}
