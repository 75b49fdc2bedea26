/*
 * Shows a location-permission prompt as a dialog fragment and reports the user's choice through an
 * optional listener. The layout comes from getLayoutId, the buttons are wired in initWidget, and
 * the window is sized in onStart once the dialog exists.
 */
package com.dormevo.camera.showme.dialogutils

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.gzh.base.ybuts.SizeUtils

class QTRequestLocationPermissionDialog : QTBaseDialogFragment() {

    /**
     * Optional; when null, the buttons still dismiss the dialog, but nothing is told which one was
     * pressed.
     */
    var onLocationDialogClickListener: OnLocationDialogClickListener? = null

    override fun initWidget() {
        super.initWidget()
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
        // Confirm is reported before dismissing, while both cancel paths dismiss first and then
        // report.
        view!!.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            onLocationDialogClickListener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }
        view!!.findViewById<TextView>(R.id.tv_not_sett).setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
    }

    interface OnLocationDialogClickListener {
        fun onLocationDialogConfirm()

        fun onLocationDialogCancel()
    }

    override fun onStart() {
        super.onStart()
        // Sizing runs after the base onStart, and a null dialog or window skips it.
        val lp: WindowManager.LayoutParams? = dialog?.window?.attributes
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = SizeUtils.dp2px(285f)
            // The later assignment wins, so the final width is 300 dp in pixels, and the height
            // wraps the content.
            lp.width = SizeUtils.dp2px(300f)
            dialog?.window?.attributes = lp
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.location_tip_fragment
    }
}
