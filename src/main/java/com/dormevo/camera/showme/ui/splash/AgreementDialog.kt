package com.dormevo.camera.showme.ui.splash

import android.animation.AnimatorSet
import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.QTBaseDialog
import com.dormevo.camera.showme.ui.webview.H5Helper

/** The first-launch consent: the user and privacy agreements, agree or decline. */
class AgreementDialog(private val activity: Activity, private val callBack: AgreementCallBack) : QTBaseDialog(activity) {

    companion object {
        @JvmStatic
        fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack): AgreementDialog {
            return AgreementDialog(activity, callBack).apply { show() }
        }
    }

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    override fun getContentViewId(): Int = R.layout.dialog_agreement

    override fun init() {
        val text = SpannableStringBuilder(context.getString(R.string.agreement_content))
        link(text, "《用户协议》", "user_agreement", "用户协议")
        link(text, "《隐私政策》", "privacy_agreement", "隐私政策")
        findViewById<TextView>(R.id.tv_agreement).apply {
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<View>(R.id.tv_agree).setOnClickListener {
            dismiss()
            callBack.onAgree()
        }
        findViewById<View>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callBack.onDelay()
        }
    }

    private fun link(text: SpannableStringBuilder, name: String, key: String, title: String) {
        val start = text.indexOf(name)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = H5Helper.showWeb(activity, key, title)
        }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun setWidthScale(): Float = 0.85f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
