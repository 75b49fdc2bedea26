/*
 * Collects a phone number and a refund reason, checks them locally and submits them to the refund
 * endpoint from a coroutine on the main dispatcher. The checks run in order and stop at the first
 * failure with a toast. The request result is shown as a toast and the dialog is dismissed, and
 * the overridden dismiss clears both fields so the dialog reopens empty.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.util.isInternetAvailable
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefundApplyDialog(private val mContext: Context) : QTBaseDialog(mContext) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_refund_apply
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // Clicks on the confirm text reach onEventClick through RxUtils.doubleClick rather than
        // through a plain listener.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_confrim),object:RxUtils.OnEvent{
            override fun onEventClick() {
                // Connectivity is checked first, so an offline tap never reaches field validation
                // or the network.
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().trim().isEmpty()) {
                    ToastUtils.showShort("手机号不能为空")
                    return
                }
                // Only the trimmed length is checked: a 10- or 12-character entry is rejected,
                // while any 11 characters pass, digits or not.
                if (findViewById<EditText>(R.id.et_phone).text.toString().trim().isNotEmpty() && findViewById<EditText>(R.id.et_phone).text.toString().trim().length != 11) {
                    ToastUtils.showShort("请输入正确的手机号")
                    return
                }
                if (findViewById<EditText>(R.id.et_content).text.toString().trim().isEmpty()) {
                    ToastUtils.showShort("退款理由不能为空")
                    return
                }
                // Length counts trimmed characters, so a 29-character reason is rejected and 30
                // passes; inner spaces still count.
                if (findViewById<EditText>(R.id.et_content).text.toString().trim().isNotEmpty() && findViewById<EditText>(R.id.et_content).text.toString().trim().length < 30) {
                    ToastUtils.showShort("退款理由不能少于30字")
                    return
                }
                // The keys phone and userRefundReson form the request body passed to refundApply.
                val map = mutableMapOf<String, Any>()
                map["phone"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                map["userRefundReson"] = findViewById<EditText>(R.id.et_content).text.toString().trim()
                // A new scope is created for each submission and is not tied to the dialog's
                // lifetime.
                CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = QTRetrofitClient(2).getService()
                val response = service.refundApply(map)
                // Any code other than 200 shows the server's message; both outcomes close the
                // dialog.
                if (response.code==200){
                    ToastUtils.showShort("退款申请成功")
                    dismiss()
                }else{
                    ToastUtils.showShort(response.message)
                    dismiss()
                }
            } catch (e: Exception) {
                // Only a socket timeout produces a toast; any other exception leaves the dialog
                // open without feedback.
                if (e is SocketTimeoutException) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                }
            }
        }
            }

        })

    }

    override fun dismiss() {
        // Fields are cleared before the base dismiss, so every close path, including the close
        // icon and a finished request, leaves the form empty.
        findViewById<EditText>(R.id.et_phone).setText("")
        findViewById<EditText>(R.id.et_content).setText("")
        super.dismiss()
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

}
