package com.dormevo.camera.showme.util.pay

import android.content.Context
import com.dormevo.camera.showme.bean.WechatBean
import com.dormevo.camera.showme.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat login and pay through the WeChat app; its answers come back to the wxapi activities. */
class WXPayUtil private constructor() {

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        private val instance = WXPayUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    fun api(context: Context): IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).apply {
        registerApp(APP_ID)
    }

    private fun installed(api: IWXAPI): Boolean {
        if (!api.isWXAppInstalled) ToastUtils.showShort("请先安装微信")
        return api.isWXAppInstalled
    }

    /** Asks WeChat for a login code; WXEntryActivity receives it. */
    fun wxAuth(context: Context) {
        val api = api(context)
        if (!installed(api)) return
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wechat_login"
        })
    }

    /** Hands an order made by the server to WeChat to pay; WXPayEntryActivity receives the result. */
    fun pay(context: Context, bean: WechatBean) {
        val api = api(context)
        if (!installed(api)) return
        api.sendReq(PayReq().apply {
            appId = bean.appid
            partnerId = bean.partnerid
            prepayId = bean.prepayid
            packageValue = bean.`package`
            nonceStr = bean.noncestr
            timeStamp = bean.timestamp
            sign = bean.paySign
        })
    }
}
