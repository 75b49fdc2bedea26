/*
 * Handles the VIP success dialog's confirm callback: it dismisses the dialog, queues a login
 * notice one second later when the session token has loginStatus 0, and then leaves the page.
 */
package com.dormevo.camera.showme.ui.vip

import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.dialogutils.VipOpenSuccessDialog
import java.util.concurrent.atomic.AtomicReference

class VipOpenConfirmActivityOpenSuccessClosure(
    private val vipOpenSuccessDialog: AtomicReference<VipOpenSuccessDialog?>,
    private val vipOpenConfirmActivity: VipOpenConfirmActivity,
) : VipOpenSuccessDialog.VipSuccessListener {
    override fun success() {
        // The shared reference must hold the dialog before success() runs, or this throws.
        vipOpenSuccessDialog.get()!!.dismiss()
        val token = UserSessionHolder.getInstance().token
        token?.let {
            // No message is queued when the token is null or loginStatus is nonzero.
            if (it.loginStatus == 0) {
                vipOpenConfirmActivity.handler.sendEmptyMessageDelayed(
                    0,
                    1000L,
                )
            }
        }
        vipOpenConfirmActivity.backPage()
    }
}
