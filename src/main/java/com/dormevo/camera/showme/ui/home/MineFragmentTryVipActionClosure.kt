/*
 * Requests a VIP trial from the server inside a coroutine and, on success, broadcasts the change
 * over EventBus and shows a trial dialog; any other response code shows the server's message as a
 * toast.
 */
package com.dormevo.camera.showme.ui.home

import com.dormevo.camera.showme.api.QTCommonResult
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.MessageEvent
import com.dormevo.camera.showme.dialogutils.VipTrySuccessDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

// Coroutine body that requests a VIP trial and shows the success dialog
class MineFragmentTryVipActionClosure(
    private val params: Map<String, Any>,
    private val fragment: MineFragment
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val apiService = QTRetrofitClient(2).service
            // A missing "token" entry is sent as the text "null", since toString on a null Any?
            // returns that string.
            val result: QTCommonResult<String> = apiService.tryVip(params, params["token"].toString())
            if (result.code == 200) {
                EventBus.getDefault()
                    .post(MessageEvent(null, "vip_open_success", 1, null))
                // The dialog is built once and kept on the fragment, so later successes reuse that
                // instance and its first data.
                if (fragment.vipTrialDialog == null) {
                    fragment.vipTrialDialog = VipTrySuccessDialog(fragment.requireActivity(), result.data)
                }
                fragment.vipTrialDialog!!.setOnClickEvent(object : VipTrySuccessDialog.OnClickEvent {
                    override fun onVipTrial() {
                        // The host activity must be a MainActivity, or this cast throws.
                        val mainActivity = fragment.requireActivity() as MainActivity
                        mainActivity.refreshUser()
                    }
                })
                fragment.vipTrialDialog!!.show()
            } else {
                ToastUtils.showShort(result.message)
            }

        } catch (e: Exception) {
        }
    }

}
