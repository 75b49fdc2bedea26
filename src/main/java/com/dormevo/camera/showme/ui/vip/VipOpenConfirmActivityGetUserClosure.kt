package com.dormevo.camera.showme.ui.vip

import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.TokenBean
import com.gzh.base.ybuts.SPUtils
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

// Refreshes the stored token, then shows the success dialog whatever the outcome.
class VipOpenConfirmActivityGetUserClosure(
    private val map: AtomicReference<Map<String, Any>?>,
    private val activity: VipOpenConfirmActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val body =
                QTRetrofitClient(2).service.getToken(
                    map.get()!!,
                )
            if (body.code == 200 && body.data != null) {
                UserSessionHolder.getInstance().token = body.data as TokenBean
                SPUtils.getInstance().put("access_token", (body.data as TokenBean).token)
                activity.openSuccess()
            } else {
                activity.openSuccess()
            }
        } catch (e: Exception) {
            activity.openSuccess()
        }
    }
}
