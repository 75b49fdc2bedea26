package com.dormevo.camera.showme.wxapi

import com.dormevo.camera.showme.bean.MessageEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.greenrobot.eventbus.EventBus

/** WeChat answers a pay request here: the result goes to the VIP page as the "wx_pay" event. */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(MessageEvent(event = "wx_pay", status = resp.errCode))
        }
        finish()
    }
}
