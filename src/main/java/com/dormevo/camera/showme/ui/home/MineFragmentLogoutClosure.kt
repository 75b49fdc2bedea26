/*
 * Handles the confirm button of a warning dialog by asking the server to close the current
 * account, then resetting local login state and refreshing the owning MineFragment. The request
 * runs in a coroutine on the main dispatcher. On a 200 code it stores the token the server
 * returns, posts FromLoginMsg(-1) and clears SharedPreUtils data before the fragment reloads.
 * Other codes and thrown exceptions only show a toast.
 */
package com.dormevo.camera.showme.ui.home

import app.login.LoginHelper
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.dialogutils.CommonWarningDialog
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.util.isInternetAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MineFragmentLogoutClosure(private val fragment: MineFragment) : CommonWarningDialog.OnSureClickListence {
    override fun sure() {
        val params = mutableMapOf<String, Any>()
        params["appSource"] = "xwxj"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        // The token defaults to an empty string, so the request is still sent when none is stored.
        params["token"] = SPUtils.getInstance().getString("access_token", "")
        if (isInternetAvailable()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService = QTRetrofitClient(2).service
                    val result = apiService.outAccount(params)
                    if (result.code == 200) {
                        MmkvUtil.set("phone", "")
                        SPUtils.getInstance().put("access_token", result.data!!.token)
                        UserSessionHolder.getInstance().token = result.data
                        EventBus.getDefault().post(FromLoginMsg(-1))
                        SharedPreUtils.getInstance().clearAllData()
                        // These refresh calls come last, after the token, session and stored data
                        // have been reset.
                        fragment.setVipStatus()
                        fragment.initService()
                    } else {
                        LoginHelper.showToast(result.message)
                    }
                } catch (e: Exception) {
                    LoginHelper.showToast(e.toString())
                }
            }
        } else {
            LoginHelper.showToast("网络连接失败")
        }
    }

}
