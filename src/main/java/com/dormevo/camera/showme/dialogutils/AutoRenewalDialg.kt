/*
 * Shows an agreement page from the given url in a WebView inside a dialog. The dialog title is the
 * app name followed by a fixed suffix. Close and agree are wired through RxUtils.doubleClick.
 * Agree always dismisses the dialog, and only when type is not 1 does it also call the renewal
 * listener. That listener is read when the click happens, so setOnRenewalListener can be called
 * after init.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.util.AppUtils
import com.dormevo.camera.showme.util.RxUtils

class AutoRenewalDialg(
    private val mContext: Context,
    val url: String,
    val type: Int
) :
    QTBaseWHDialog(mContext) {


    override fun getContentViewId(): Int {
        return R.layout.dialog_auto_renewal
    }

    override fun init() {
        findViewById<WebView>(R.id.wv_renewal).webChromeClient = object : WebChromeClient() {}
        findViewById<WebView>(R.id.wv_renewal).loadUrl(url)
        findViewById<WebView>(R.id.wv_renewal).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            // Uses cached copies when present, even if they are stale, and goes to the network
            // only otherwise.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setSupportZoom(true)
            useWideViewPort = true
            layoutAlgorithm =
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            displayZoomControls = true
            defaultFontSize = 12
        }
        // window must exist here or !! throws. The height is 0.8 times heightPixels, so 2000 gives
        // 1600.
        window!!.attributes.apply {
            height = (dm!!.heightPixels * 0.8f).toInt()
        }
        findViewById<TextView>(R.id.tv_renewal_title).text = AppUtils.getAppName() + "自动续费协议"
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_rennewal_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_agree_continue), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Type 1 only closes the dialog. Any other value also triggers renewal, after
                // dismissing.
                if (type == 1) {
                    dismiss()
                } else {
                    dismiss()
                    // The safe call means that agreeing with no listener set just closes the
                    // dialog.
                    listener?.renewal()
                }
            }
        })
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setHeightScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface OnRenewalListener {
        fun renewal()
    }

    private var listener: OnRenewalListener? = null
    fun setOnRenewalListener(listener: OnRenewalListener?) {
        this.listener = listener
    }


}
