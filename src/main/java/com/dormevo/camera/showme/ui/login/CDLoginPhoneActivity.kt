/*
 * Runs a login screen where the user signs in with a phone number and an SMS code, or through
 * WeChat authorization once the agreement box is ticked. initV wires every view. Text watchers
 * keep the login button enabled only for well-formed input. The SMS button calls the view model
 * and starts a countdown that the main-thread handler drives through the shared fields time and
 * canSMS. A successful login arrives as a TokenBean in startObserve, which saves the session,
 * broadcasts FromLoginMsg and UserBeanMsg over EventBus, and closes the page. The EventBus
 * subscription is opened in initV and closed in onDestroy.
 */
package com.dormevo.camera.showme.ui.login

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.bean.UserBeanMsg
import com.dormevo.camera.showme.ui.base.QTBaseVMActivity
import com.dormevo.camera.showme.ui.webview.H5Helper
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.isInternetAvailable
import com.dormevo.camera.showme.util.pay.WXPayUtil
import com.dormevo.camera.showme.vm.CDLoginViewModel
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.login.LoginHelper
import app.sticker.overlay.editor.session.UserSessionHolder
import com.gzh.base.YSky
import com.dormevo.camera.showme.util.SPUtils
import com.gzh.base.ybuts.SpanUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 手机号 + 短信验证码登录页面
 */
class CDLoginPhoneActivity : QTBaseVMActivity<com.dormevo.camera.showme.vm.CDLoginViewModel>() {

    override fun setLayoutId(): Int {
        return R.layout.activity_cd_login_phone
    }

    /**
     * Nothing is prepared here; all setup happens in initV.
     */
    override fun initD() {
    }

    /**
     * Read from the launching intent. It is handed to LoginHelper before WeChat auth and carried
     * in every FromLoginMsg this page posts. Any FromLoginMsg with the same value closes the page.
     */
    @JvmField
    var fromTag = 0

    @SuppressLint("SetTextI18n")
    override fun initV(bundle: Bundle?) {
        // Pads the top bar by the status bar height so the header is not drawn under it.
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        // Registration must come before any login result can arrive, so both @Subscribe methods
        // only receive events between here and onDestroy.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Falls back to 0 when the intent has no "fromTag" extra.
        fromTag = intent.getIntExtra("fromTag", 0)
        // The agreement checkbox starts in the state returned by YSky.isYProtocoStatus();
        // checkAgree later reads this selected flag.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = YSky.isYProtocoStatus()
        // Builds the agreement line with two clickable spans. Each span opens H5Helper with its
        // page key: "user_agreement" or "privacy_agreement".
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement)).append("登录即表示同意").append("《用户协议》").setForegroundColor(
            Color.parseColor(
                "#378DEF"
            )
        ).setClickSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Helper.showWeb(this@CDLoginPhoneActivity, "user_agreement", "用户协议", 0)
                }

                // Overrides the default link styling so the span keeps the blue colour and shows
                // no underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.c_378DEF)
                    ds.isUnderlineText = false
                }
            },
        ).append("和").append("《隐私政策》").setForegroundColor(Color.parseColor("#378DEF")).setClickSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Helper.showWeb(this@CDLoginPhoneActivity, "privacy_agreement", "隐私协议", 0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.c_378DEF)
                    ds.isUnderlineText = false
                }
            },
        ).create()
        // The WeChat path only checks the agreement box. fromTag is stored in LoginHelper before
        // wxAuth is called.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_login_weixin), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!checkAgree()) {
                    return
                }
                LoginHelper.setFromTag(fromTag)
                WXPayUtil.getInstance().wxAuth(this@CDLoginPhoneActivity)
            }
        })

        // Flips the checkbox's selected state, which is the only state checkAgree consults.
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            val isSelected = findViewById<ImageView>(R.id.iv_select_agree).isSelected
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = !isSelected
        }
        // Checks run in this order: network, then an 11-digit phone number that passes
        // isValidPhoneNumber. The agreement box is not checked for this button.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_get_sms), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    LoginHelper.showToast("网络连接失败")
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && LoginHelper.isValidPhoneNumber(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    // While the countdown runs, canSMS is false, so further taps are ignored
                    // without a message.
                    if (!canSMS) {
                        return
                    }
                    val map = LinkedHashMap<String, Any>()
                    map.put("reqAppSource", "xwxj")
                    val uniqueDeviceId = DeviceUtils.getUniqueDeviceId()
                    map.put("deviceId", uniqueDeviceId)
                    // The countdown starts right after the request is issued and does not wait for
                    // its outcome. For example, time is set to 60, the first message is handled at
                    // once, and the button then shows "59s".
                    mViewModel.getSMS(map, findViewById<EditText>(R.id.et_phone).text.toString(), "login")
                    time = 60
                    handler.sendEmptyMessage(TIME_MESSAGE)
                    findViewById<EditText>(R.id.et_sms).requestFocus()
                } else {
                    LoginHelper.showToast("请输入正确的手机号码")
                }
            }
        })
        // Checks run in this order: agreement, phone number (same rule as the SMS button), then a
        // code of exactly 4 characters. There is no network check here.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_btn), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!checkAgree()) {
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !LoginHelper.isValidPhoneNumber(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    LoginHelper.showToast("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    LoginHelper.showToast("请输入正确的验证码")
                    return
                }
                val map = LinkedHashMap<String, Any>()
                // The saved registration_id is sent as jiguangId; startObserve writes this key
                // again from the login response.
                val registrationId = SPUtils.getInstance().getString("registration_id")
                map.put("jiguangId", registrationId)
                val uniqueDeviceId = DeviceUtils.getUniqueDeviceId()
                map.put("deviceId", uniqueDeviceId)
                map.put("reqAppSource", "xwxj")
                mViewModel.login(map, findViewById<EditText>(R.id.et_phone).text.toString(), findViewById<EditText>(R.id.et_sms).text.toString())
            }
        })

        // Both watchers re-run checkBtnEable on every edit, so the button state always matches the
        // current text of both fields.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEable()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Shows the toast only when the box is unticked, and returns the box's selected state.
     */
    fun checkAgree(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            LoginHelper.showToast("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected

    }

    /**
     * Uses trimmed text. The button is enabled only when the phone number is 11 characters and
     * valid and the code is 4 characters; the text is white when disabled and #563900 when
     * enabled.
     */
    @SuppressLint("SetTextI18n")
    private fun checkBtnEable() {
        val strPhoneTel = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val strPiNNum = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        if (strPhoneTel.length != 11 || !LoginHelper.isValidPhoneNumber(strPhoneTel) || strPiNNum.length != 4) {
            findViewById<TextView>(R.id.tv_btn).isEnabled = false
            findViewById<TextView>(R.id.tv_btn).setTextColor(Color.parseColor("#FFFFFF"))

        } else {
            findViewById<TextView>(R.id.tv_btn).isEnabled = true
            findViewById<TextView>(R.id.tv_btn).setTextColor(Color.parseColor("#563900"))

        }
    }

    /**
     * Seconds left in the SMS countdown; reset to 60 on each successful SMS tap.
     */
    var time = 60
    /**
     * Set to false by the handler on its first tick, not in the click itself, and set back to true
     * when the countdown ends.
     */
    var canSMS = true
    /**
     * The message code used for every countdown tick.
     */
    val TIME_MESSAGE = 1

    // 短信验证码倒计时，每秒刷新一次按钮文字
    @JvmField
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIME_MESSAGE -> {
                    --time
                    if (time > 0) {
                        canSMS = false
                        this.sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                        findViewById<TextView>(R.id.tv_get_sms).setText("重新获取（${time}s）")
                        findViewById<TextView>(R.id.tv_get_sms).textColor = Color.parseColor("#999999")
                    } else {
                        canSMS = true
                        this.removeCallbacksAndMessages(null)
                        findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                        findViewById<TextView>(R.id.tv_get_sms).textColor = Color.parseColor("#286FFF")
                    }
                }
            }
        }
    }

    /**
     * Matches the register call in initV so this page stops receiving EventBus events once
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Tag 11 is the value startObserve posts after a successful login. Receiving it rebroadcasts
     * FromLoginMsg with this page's fromTag, dismisses the JVerification login page, and closes
     * this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg: UserBeanMsg) {
        if (userBeanMsg.tag == 11) {
            EventBus.getDefault().post(FromLoginMsg(fromTag))
            JVerificationInterface.dismissLoginAuthActivity(true) { code, content -> }
            finish()
        }
    }

    /**
     * Null values are ignored. A token is stored in UserSessionHolder, SPUtils and MmkvUtil before
     * the two events are posted. Because this page is still registered at that point, its own
     * onEvent methods are among the subscribers.
     */
    override fun startObserve() {
        mViewModel?.userBean?.observe(this, { bean: TokenBean? ->
            bean?.let {
                UserSessionHolder.getInstance().token = it
                SPUtils.getInstance().put("access_token", bean.token)
                SPUtils.getInstance().put("registration_id", bean.jiguangId)
                MmkvUtil.set("phone",bean.phone)
                EventBus.getDefault().post(FromLoginMsg(fromTag))
                EventBus.getDefault().post(UserBeanMsg(11))
                JVerificationInterface.dismissLoginAuthActivity(true) { code, content -> }
                MmkvUtil.set("isShowLogin", false)
                finish()
            }
        })
    }

    /**
     * Closes this page when any FromLoginMsg carries the same fromTag, including the ones this
     * page posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromLoginMsg: FromLoginMsg) {
        if (fromLoginMsg.tag == fromTag) {
            finish()
        }
    }

    /**
     * The view model comes from Koin's getViewModel, keyed on CDLoginViewModel's class.
     */
    override fun initVM(): com.dormevo.camera.showme.vm.CDLoginViewModel {
        return getViewModel(clazz = com.dormevo.camera.showme.vm.CDLoginViewModel::class)
    }

}
