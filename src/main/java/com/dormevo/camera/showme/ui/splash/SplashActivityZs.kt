/*
 * Runs the launch screen: it gets user consent to the agreements, obtains a session token and then
 * opens the guide, main or VIP screen. initV starts a background fetch of agreement URLs, then
 * either calls next() at once or only after the agreement dialog is accepted. next() checks the
 * network and calls getToken(). A failed token request opens the reload dialog, whose reload
 * retries getToken(). A successful one stores the token and posts mGoMainTask on mHandler, which
 * picks the next screen and finishes this one.
 */
package com.dormevo.camera.showme.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import app.base.yok.coroutine.AgreementClickOaidHandler
import app.base.yok.coroutine.EventReporter
import app.sticker.overlay.editor.session.SpConfig
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.QTMyApplication
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.dialogutils.NetworkReloadDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.guide.GuidePageActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.NetworkAboutUtils
import com.dormevo.camera.showme.util.SPUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : QTBaseActivity() {
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity (the
     * main thread). mGoMainTask posted from the IO coroutine therefore runs on the main thread,
     * and onDestroy can cancel it.
     */
    val mHandler = Handler()
    var networkReloadDialog: NetworkReloadDialog? = null

    /**
     * Always called on the main thread, either directly from next() or through runOnUiThread in
     * getToken(). Each reload runs getToken() again, so repeated failures open the dialog again.
     */
    fun showReloadDialog() {
        networkReloadDialog = NetworkReloadDialog(this)
        if (networkReloadDialog != null && !networkReloadDialog!!.isShowing) {
            networkReloadDialog!!.setOnListen(object : NetworkReloadDialog.OnReloadListen {
                override fun reload() {
                    getToken()
                }
            })
            networkReloadDialog!!.show()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_splash_zs
    }

    override fun initD() {}

    /**
     * Runs fire-and-forget on IO, and any exception is swallowed, so the launch flow never waits
     * on or fails because of it.
     */
    private fun getAgreementList() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                QTRetrofitClient(2)
                    .service
                    .getAgreementConfig()
                    .apply {
                        if (code == 200 && data != null) {
                            // Store each agreement URL under the key matching its protocol type
                            for (i in data?.indices!!) {
                                // Entries with other protocol types are ignored. If two entries
                                // share a type, the later one overwrites the earlier URL under the
                                // same key.
                                if (data!![i] != null && data!![i]?.protocolType == 1) {
                                    MmkvUtil.set("privacy_agreement", data!![i]!!.protocolUrl)
                                }
                                if (data!![i] != null && data!![i]?.protocolType == 2) {
                                    MmkvUtil.set("user_agreement", data!![i]!!.protocolUrl)
                                }
                                if (data!![i] != null && data!![i]?.protocolType == 7) {
                                    MmkvUtil.set("sdk_list_agreement", data!![i]!!.protocolUrl)
                                }
                                if (data!![i] != null && data!![i]?.protocolType == 8) {
                                    MmkvUtil.set("detailed_list_agreement", data!![i]!!.protocolUrl)
                                }
                            }
                        }
                    }
            } catch (e: Exception) {
            }
        }
    }

    private fun getToken() {
        // The stored access_token takes precedence over the in-memory session token. If both are
        // empty, the request is sent without a token parameter.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["appSource"] = "xwxj"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("access_token"))) {
            params["token"] = SPUtils.getInstance().getString("access_token")
        } else if (UserSessionHolder.getInstance().token != null &&
            !TextUtils.isEmpty(UserSessionHolder.getInstance().token?.token)
        ) {
            params["token"] = UserSessionHolder.getInstance().token?.token.toString()
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                QTRetrofitClient(2).service
                    .getToken(params).apply {
                        // A success needs both code 200 and non-null data. Any other reply, or any
                        // exception, routes to the reload dialog.
                        if (code == 200 && data != null) {
                            UserSessionHolder.getInstance().token = data!!
                            // The token is kept in memory for mGoMainTask's VIP check and
                            // persisted so the next launch sends it as the token parameter.
                            SPUtils.getInstance().put("access_token", data!!.token)
                            // Holds the splash for 2000 ms after a successful token before
                            // navigating.
                            mHandler.postDelayed(mGoMainTask, 2000)
                        } else {
                            runOnUiThread { showReloadDialog() }
                        }
                    }
            } catch (e: Exception) {
                runOnUiThread { showReloadDialog() }
            }
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        // The agreement URLs are fetched whether or not consent has been given yet.
        getAgreementList()
        if (SpConfig.agreementStatus) {
            next()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    SpConfig.agreementStatus = true
                    // OAID and third-party SDK setup happen only on this first-consent path,
                    // before next(). When agreementStatus is already true, initV does not call
                    // them.
                    EventReporter.instance.requestOaid(AgreementClickOaidHandler())
                    (QTMyApplication.CONTEXT as QTMyApplication).initThirdSdk()
                    next()
                }

                override fun onDelay() {
                    // Declining closes the splash without fetching a token.
                    finish()
                }
            })
        }
    }

    fun next() {
        if (NetworkAboutUtils.isNetworkConnection(this)) {
            getToken()
        } else {
            showReloadDialog()
        }
    }

    /**
     * Routing example: on first launch it opens the guide and clears firstApp. Later, a null token
     * or isVip 1 opens MainActivity with CLEAR_TOP, and isVip 0 opens VipOpenConfirmActivity.
     * finish() runs in every branch so back does not return here.
     */
    val mGoMainTask = Runnable {
        if (SpConfig.firstApp) {
            startActivity(Intent(this@SplashActivityZs, GuidePageActivity::class.java))
            SpConfig.firstApp = false
        } else {
            val tokenBean: TokenBean? = UserSessionHolder.getInstance().token
            if (tokenBean == null || tokenBean.isVip != 0) {
                val intent = Intent(this@SplashActivityZs, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            } else {
                startActivity(Intent(this@SplashActivityZs, VipOpenConfirmActivity::class.java))
            }
        }
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending mGoMainTask so no screen is started after the splash is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed, so it cannot close the splash while the token request is pending.
        // Other keys use the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    val handler: Handler = Handler(Looper.getMainLooper())
}
