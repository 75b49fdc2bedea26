/*
 * Explains where in system settings to enable a permission and offers a shortcut to this app's
 * details screen. The type argument picks which settings path is described. Confirm launches the
 * settings screen and closes the dialog; cancel only closes it.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click
import com.gzh.base.ybuts.SpanUtils

class PFPermissionWarningDialog(private val activity: Activity, private var type: Int = 0) :
    QTBaseDialog(activity) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_pf_premission_warning
    }

    override fun init() {
        // Only type 1 selects this path; the default 0 and every other value fall to the else
        // branch. Both texts insert app_name between fixed pieces.
        if (type == 1) {
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【信息】> 启用发送短信 ")
                .create()
        } else {
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【权限】>【存储】中启用储存权限 ")
                .create()
        }

        click(findViewById<TextView>(R.id.tv_sure)) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package URI built from this app's own package name makes the details screen open
            // for this app.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent)
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    /**
     * Reports 1 to the base width hook, where the other dialogs in this package report 0.8.
     */
    override fun setWidthScale(): Float = 1f
}
