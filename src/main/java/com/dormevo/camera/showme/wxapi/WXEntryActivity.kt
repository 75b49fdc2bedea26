/*
 * Receives WeChat SDK callbacks: handleIntent parses the incoming intent and calls onReq or onResp
 * on this activity. A successful SendAuth response's code is posted as
 * MessageLoginEvent("wxlogin", code) when an EventBus subscriber for that event exists, and
 * otherwise goes to LoginHelper.loginByWechatCode. Every response then closes the activity.
 */
package com.dormevo.camera.showme.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.login.LoginHelper
import com.dormevo.camera.showme.bean.MessageLoginEvent
import com.dormevo.camera.showme.util.pay.WXPayUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat calls back here with the login code: to the WeChat login screen when it waits for it
 * (MessageLoginEvent), else to LoginHelper.loginByWechatCode.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent the SDK does not handle brings no callback, so the activity closes at once.
        if (!WXPayUtil.getInstance().api(this).handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WXPayUtil.getInstance().api(this).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Failed or cancelled logins and other response types are dropped.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (EventBus.getDefault().hasSubscriberForEvent(MessageLoginEvent::class.java)) {
                EventBus.getDefault().post(MessageLoginEvent("wxlogin", resp.code))
            } else {
                LoginHelper.loginByWechatCode(this, resp.code)
            }
        }
        finish()
    }
}
