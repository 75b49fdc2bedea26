package com.dormevo.camera.showme.ui.vip

import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

// Refreshes the stored token, then shows the success dialog only when the server now says VIP
// (newly, or for longer); otherwise the page stays and says the pay did not go through.
class VipOpenConfirmActivityGetUserClosure(
    private val map: AtomicReference<Map<String, Any>?>,
    private val activity: VipOpenConfirmActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var paid = false
        try {
            val body =
                QTRetrofitClient(2).service.getToken(
                    map.get()!!,
                )
            if (body.code == 200 && body.data != null) {
                val old = UserSessionHolder.getInstance().token
                val user = body.data as TokenBean
                paid = user.isVip != 0 && (old == null || old.isVip != user.isVip || old.vipEndTime != user.vipEndTime)
                UserSessionHolder.getInstance().token = body.data as TokenBean
                SPUtils.getInstance().put("access_token", (body.data as TokenBean).token)
            }
        } catch (e: Exception) {
        }
        withContext(Dispatchers.Main) {
            if (paid) activity.openSuccess() else ToastUtils.showShort("支付未完成")
        }
    }
}
