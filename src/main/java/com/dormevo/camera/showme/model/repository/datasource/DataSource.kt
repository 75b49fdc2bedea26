/*
 * Wraps backend endpoints for payment, barrage, feedback, login, SMS, trial, token and update
 * status as suspend functions that return CommonResultData. Each public method hands a lambda to
 * safeApiCall, and that lambda runs a matching private request function. The private function
 * calls the service from a QTRetrofitClient built with NEW_URL. A response code of 200 becomes
 * Success carrying the response data, and any other code becomes Error wrapping an IOException
 * built from the server message. Some calls attach the session token from UserSessionHolder, some
 * show the server message as a toast, and the class itself holds no state.
 */
package com.dormevo.camera.showme.model.repository.datasource

import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.api.NEW_URL
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.AliPayBean
import com.dormevo.camera.showme.bean.BarrageBean
import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.Feedback
import com.dormevo.camera.showme.bean.PayConfigBean
import com.dormevo.camera.showme.bean.QTUpdateBean
import com.dormevo.camera.showme.bean.QTUpdateRequest
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.bean.WechatBean
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.util.safeApiCall
import java.io.IOException

class DataSource() {

    /**
     * Sends the parameters with the session token. When the holder has no token or its token
     * string is empty, an empty string is sent instead, so the request is still made: a token of
     * "" fails takeIf, becomes null, and the elvis operator then supplies "".
     */
    private suspend fun requestAliPay(map: Map<String, Any>): CommonResultData<AliPayBean> {
        return QTRetrofitClient(NEW_URL).getService().aliPay(
            params = map,
            token = UserSessionHolder.getInstance().token?.token?.takeIf { it.isNotEmpty() }
                ?: ""
        ).let {
            // Only code 200 counts as success. For example, code 401 with message "expired" gives
            // an Error whose IOException text is the fixed prefix followed directly by "expired",
            // with no separator between them.
            if (it.code == 200) CommonResultData.Success(it.data)
            else CommonResultData.Error(IOException("Failed to get feedback" + it.message))
        }
    }

    /**
     * Uses the same token fallback as requestAliPay, but passes the map positionally rather than
     * by name.
     */
    private suspend fun requestBarrageLibrary(map: Map<String, Any>): CommonResultData<BarrageBean> {
        return QTRetrofitClient(NEW_URL).getService().getBarrageLibrary(
            map,
            token = UserSessionHolder.getInstance().token?.token?.takeIf { it.isNotEmpty() }
                ?: ""
        ).let {
            if (it.code == 200) CommonResultData.Success(it.data)
            else CommonResultData.Error(IOException("Failed to get feedback" + it.message))
        }
    }

    /**
     * Sends no token; the Feedback object is the whole request.
     */
    private suspend fun requestFeedback(feedback: Feedback): CommonResultData<String> {
        return QTRetrofitClient(NEW_URL).getService().getFeedResult(feedback).let {
            if (it.code == 200) CommonResultData.Success(it.data)
            else CommonResultData.Error(IOException("Failed to get feedback" + it.message))
        }
    }

    /**
     * Phone and code travel as their own arguments next to the header map, and no session token is
     * attached.
     */
    private suspend fun requestLogin(
        map: Map<String, Any>,
        phone: String,
        code: String
    ): CommonResultData<TokenBean> {
        // the stored token is collected here but not sent with the login request
        val token = mutableMapOf<String, Any>()
        val string = SPUtils.getInstance().getString("access_token", "")
        token["token"] = string
        val qtCommonResult = QTRetrofitClient(NEW_URL).getService().login(phone, code, map)
        // The TokenBean from data is returned without being stored here, so keeping it is up to
        // the caller.
        if (qtCommonResult.code == 200) {
            return CommonResultData.Success(qtCommonResult.data)
        }
        // Shows the server message before returning the Error, so the user sees it even if the
        // caller ignores the result.
        ToastUtils.showShort(qtCommonResult.message)
        // If message is null, toString() gives the text "null", so the IOException always has a
        // message.
        return CommonResultData.Error(IOException(qtCommonResult.message.toString()))
    }

    /**
     * Any failure here is returned quietly, with no toast.
     */
    private suspend fun requestPayConfig(map: Map<String, Any>): CommonResultData<PayConfigBean> {
        val qtCommonResult = QTRetrofitClient(NEW_URL).getService().getPayConfig(map)
        if (qtCommonResult.code == 200) {
            return CommonResultData.Success(qtCommonResult.data)
        }
        return CommonResultData.Error(IOException("Failed to get feedback" + qtCommonResult.message))
    }


    private suspend fun requestSMS(
        map: Map<String, Any>,
        phone: String,
        from: String
    ): CommonResultData<Any?> {
        // A toast appears on both paths: a fixed text on success and the server message on
        // failure.
        val qtCommonResult = QTRetrofitClient(NEW_URL).getService().getSMS(map, phone, from)
        if (qtCommonResult.code == 200) {
            ToastUtils.showShort("\u77ed\u4fe1\u53d1\u9001\u6210\u529f")
            return CommonResultData.Success(qtCommonResult.data)
        }
        ToastUtils.showShort(qtCommonResult.message)
        return CommonResultData.Error(IOException(qtCommonResult.message.toString()))
    }

    /**
     * Uses the same empty-string token fallback as the other token-carrying payment calls.
     */
    private suspend fun requestTryVip(map: Map<String, Any>): CommonResultData<String> {

        return QTRetrofitClient(NEW_URL).getService().tryVip(
            params = map,
            token = UserSessionHolder.getInstance().token?.token?.takeIf { it.isNotEmpty() }
                ?: ""
        ).let {
            if (it.code == 200) CommonResultData.Success(it.data)
            else CommonResultData.Error(IOException("Failed to get feedback" + it.message))
        }
    }

    /**
     * Uses the same token fallback, and maps the data to a WechatBean on code 200.
     */
    private suspend fun requestWechatPay(map: Map<String, Any>): CommonResultData<WechatBean> {
        return QTRetrofitClient(NEW_URL).getService().wechatPay(
            params = map,
            token = UserSessionHolder.getInstance().token?.token?.takeIf { it.isNotEmpty() }
                ?: ""
        ).let {
            if (it.code == 200) CommonResultData.Success(it.data)
            else CommonResultData.Error(IOException("Failed to get feedback" + it.message))
        }
    }

    /**
     * The authorization code is passed apart from the header map; on failure the server message is
     * shown as a toast.
     */
    private suspend fun requestWxAuth(
        map: Map<String, Any>,
        code: String
    ): CommonResultData<TokenBean> {

        val qtCommonResult = QTRetrofitClient(NEW_URL).getService().wxAuth(map, code)
        if (qtCommonResult.code == 200) {
            return CommonResultData.Success(qtCommonResult.data)
        }
        ToastUtils.showShort(qtCommonResult.message)
        return CommonResultData.Error(IOException(qtCommonResult.message.toString()))
    }

    /**
     * The loginToken map and loginType string are forwarded unchanged alongside the header map.
     */
    private suspend fun requestMobileOneClickAuth(map: Map<String, Any>,loginType:String,loginToken:Map<String,Any>): CommonResultData<TokenBean> {

        val qtCommonResult = QTRetrofitClient(NEW_URL).getService().mobileOneClickAuth(map,loginType,loginToken)
        if (qtCommonResult.code == 200) {
            return CommonResultData.Success(qtCommonResult.data)
        }
        ToastUtils.showShort(qtCommonResult.message)
        return CommonResultData.Error(IOException(qtCommonResult.message.toString()))
    }


    /**
     * Sends no session token; a 200 response yields the TokenBean.
     */
    private suspend fun token(map: Map<String, Any>): CommonResultData<TokenBean> {

        return QTRetrofitClient(NEW_URL).getService().getToken(map).let {
            if (it.code == 200) CommonResultData.Success(it.data)
            else CommonResultData.Error(IOException("Failed to " + it.message))
        }
    }

    /**
     * Sends the request object as the body, with no token attached.
     */
    private suspend fun updateStatu(request: QTUpdateRequest): CommonResultData<QTUpdateBean> {

        return QTRetrofitClient(NEW_URL).getService().getUpdate(request).let {
            if (it.code == 200) CommonResultData.Success(it.data)
            else CommonResultData.Error(IOException("Failed to ad" + it.message))
        }
    }

    /**
     * Every public entry point below follows this shape: the private request runs inside the
     * lambda given to safeApiCall, and whatever safeApiCall returns is handed back to the caller.
     */
    suspend fun aliPay(map: Map<String, Any>): CommonResultData<AliPayBean> {
        return safeApiCall(call = {
            requestAliPay(map)
        })
    }

    suspend fun feedback(feedback: Feedback): CommonResultData<String> {
        return safeApiCall(call = {
            requestFeedback(feedback)
        })
    }

    suspend fun getBarrageLibrary(map: Map<String, Any>): CommonResultData<BarrageBean> {
        return safeApiCall(call = {
            requestBarrageLibrary(map)
        })
    }

    suspend fun getPayConfig(map: Map<String, Any>): CommonResultData<PayConfigBean> {
        return safeApiCall(call = { requestPayConfig(map) })
    }

    /**
     * The headers parameter fills the map argument of requestSMS, so SMS sending gets the same
     * toasts.
     */
    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): CommonResultData<Any?> {
        return safeApiCall(call = { requestSMS(headers, phone, from) })
    }

    suspend fun getToken(map: Map<String, Any>): CommonResultData<TokenBean> {
        return safeApiCall(call = {
            token(map)
        })
    }

    suspend fun getUpdateStatu(body: QTUpdateRequest): CommonResultData<QTUpdateBean> {
        return safeApiCall(call = {
            updateStatu(body)
        })
    }

    suspend fun login(
        map: Map<String, Any>,
        phone: String,
        code: String
    ): CommonResultData<TokenBean> {
        // The failure toast from requestLogin fires inside this call, before safeApiCall returns.
        return safeApiCall(call = {
            requestLogin(map, phone, code)
        })
    }

    /**
     * The parameters pass straight through to the one-click request in the same order.
     */
    suspend fun mobileOneClickAuth(headers: Map<String, Any>,loginType:String,loginToken:Map<String,Any>): CommonResultData<TokenBean> {
        return safeApiCall(call = {
            requestMobileOneClickAuth(headers,loginType,loginToken)
        })
    }

    suspend fun tryVip(map: Map<String, Any>): CommonResultData<String> {
        return safeApiCall(call = {
            requestTryVip(map)
        })
    }

    suspend fun wechatPay(map: Map<String, Any>): CommonResultData<WechatBean> {
        return safeApiCall(call = {
            requestWechatPay(map)
        })
    }

    /**
     * The headers and code are forwarded to requestWxAuth, which toasts on a non-200 code.
     */
    suspend fun wxAuth(headers: Map<String, Any>, code: String): CommonResultData<TokenBean> {
        return safeApiCall(call = {
            requestWxAuth(headers, code)
        })
    }


}
