/*
 * Prompts the user to log in and offers a check box whose state is saved under the login_no_tips
 * key in SPUtils whichever button closes the dialog. The close icon only saves and dismisses. The
 * login button also calls login on the listener set through setLoginListener.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SPUtils

class LoginNowDialog(context: Context) : QTBaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_login_now
    }

    override fun init() {
        // Both handlers are wired through RxUtils.doubleClick rather than a plain click listener.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_login_now_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                SPUtils.getInstance().put("login_no_tips",findViewById<CheckBox>(R.id.ck_notips).isChecked)
                dismiss()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_login_now), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
                // Saves after dismiss here but before it on the close path; in both cases the same
                // checkbox value is stored.
                SPUtils.getInstance().put("login_no_tips",findViewById<CheckBox>(R.id.ck_notips).isChecked)
                listener?.login()
            }
        })
    }

    fun setLoginListener(listener: LoginListener?) {
        this.listener = listener
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f
    private var listener: LoginListener? = null

    interface LoginListener {
        fun login()
    }
}
