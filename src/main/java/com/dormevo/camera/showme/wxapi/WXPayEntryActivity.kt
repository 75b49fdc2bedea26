package com.dormevo.camera.showme.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dormevo.camera.showme.bean.MessageEvent
import com.dormevo.camera.showme.util.pay.WXPayUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/** WeChat answers a pay request here: the result goes to the VIP page as the "wx_pay" event. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!WXPayUtil.getInstance().api(this).handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WXPayUtil.getInstance().api(this).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(MessageEvent(event = "wx_pay", status = resp.errCode))
        }
        finish()
    }
}
