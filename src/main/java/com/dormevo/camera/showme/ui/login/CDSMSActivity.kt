/*
 * Screen where the user types an SMS code to bind a phone number to a WeChat login, then completes
 * sign-in. On open, initV reads the phone, uuid and fromTag extras, requests a code through the
 * view model and starts a one-second countdown run by the handler. When every box of the code view
 * is filled, checkSMS sends the code, phone and uuid on an IO coroutine. A successful reply stores
 * the session and tokens, posts login events and closes the screen. The canSMS flag, set only when
 * the countdown ends, decides whether tapping the timer text requests a new code.
 */
package com.dormevo.camera.showme.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.bean.UserBeanMsg
import com.dormevo.camera.showme.bean.WxAuthBindMobileRequest
import com.dormevo.camera.showme.ui.base.QTBaseVMActivity
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.view.sms.VerifyCodeView
import com.dormevo.camera.showme.vm.CDLoginViewModel
import com.dormevo.camera.showme.util.SPUtils
import com.gzh.base.ybuts.SpanUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.login.LoginHelper
import app.sticker.overlay.editor.session.UserSessionHolder
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

//输入短信验证码页面
class CDSMSActivity : QTBaseVMActivity<CDLoginViewModel>() {

    /**
     * Message id for countdown ticks; the handler reacts to nothing else.
     */
    val TIME_MESSAGE = 0x0001 //倒计时
    /**
     * Seconds left before a resend is allowed. getSMS resets it to 60, and the handler decrements
     * before displaying, so the first text shown is 59.
     */
    var time = 60

    var phone = ""
    var wxLoginUuid = ""

    /**
     * Resend gate: starts false and becomes true only when the countdown reaches zero.
     */
    var canSMS = false

    /**
     * Taken from the launching intent and returned unchanged in FromLoginMsg after a successful
     * bind.
     */
    var fromTag = 0

    var launch : Job? = null
    override fun setLayoutId(): Int =R.layout.activity_cdsms

    override fun startObserve() {}
    override fun initD() {}

    override fun initVM(): CDLoginViewModel =getViewModel(clazz = CDLoginViewModel::class)


    /**
     * Runs on the main looper so it can update the timer view. Each tick decrements time and,
     * while it stays above zero, schedules the next tick one second later. From 60 that takes 60
     * ticks: 59 shows first, and the 60th reaches 0 and switches to the resend text.
     */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == TIME_MESSAGE) {
                time--
                if (time > 0) {
                    canSMS = false
                    sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                    findViewById<TextView>(R.id.tv_sms_time).text = time.toString() + "S后重新发送"
                    findViewById<TextView>(R.id.tv_sms_time).textColor = Color.parseColor("#999999")
                } else {
                    canSMS = true
                    // Drops any tick still queued, so the countdown stays at zero.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_sms_time).text = "重新获取验证码"
                    findViewById<TextView>(R.id.tv_sms_time).textColor = Color.parseColor("#286FFF")
                }
            }
        }
    }

    /**
     * Sends the params map (stored registration id plus device id) and the request object to
     * wxAuthBindMobile. Success requires code 200 with non-null data. Any other reply shows the
     * server message, and any thrown exception shows a network-failure toast.
     */
    fun checkSMS(code: String) {
        val params = mutableMapOf<String,Any>()
        val jiguangId = SPUtils.getInstance().getString("registration_id")
        params.put("jiguangId",jiguangId)

        val deviceId = DeviceUtils.getUniqueDeviceId()

        params.put("deviceId",deviceId)

        val params1 = mutableMapOf<String,String>()

        params1.put("verifyCode", code)
        params1.put("mobile", phone)

        params1.put("uuid", wxLoginUuid)

        val wxAuthBindMobileRequest = WxAuthBindMobileRequest()
        wxAuthBindMobileRequest.verifyCode = code
        wxAuthBindMobileRequest.mobile = phone
        wxAuthBindMobileRequest.uuid = wxLoginUuid
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val  user = QTRetrofitClient(2).getService().wxAuthBindMobile(params,wxAuthBindMobileRequest)
                if (user.code == 200 && user.data!=null) {
                    // Keeps the returned user data as the session token, then saves the access
                    // token, registration id and phone before closing the one-tap login page.
                    UserSessionHolder.getInstance().token = user.data
                    SPUtils.getInstance().put("access_token", user.data ?.token)
                    SPUtils.getInstance().put("registration_id", user.data ?.jiguangId)
                    MmkvUtil .set("phone", phone)
                    JVerificationInterface.dismissLoginAuthActivity(true) { i, s -> }
                    MmkvUtil .set("isShowLogin", false)
                    // Listeners receive fromTag and a UserBeanMsg tagged 22 before this screen
                    // finishes.
                    EventBus.getDefault().post(FromLoginMsg(fromTag))
                    EventBus.getDefault().post(UserBeanMsg(22))
                    finish()
                } else  {
                    LoginHelper.showToast( user.message)
                }

            } catch (e: Exception) {
                LoginHelper.showToast("网络连接失败")
            }
        }
    }

    /**
     * Requests a code for the current phone with the "bindWx" type, then restarts the countdown
     * from 60.
     */
    fun getSMS() {
        val params = mutableMapOf<String,Any>()
        params.put("reqAppSource", "xwxj")

        val deviceId = DeviceUtils.getUniqueDeviceId()

        params.put("deviceId", deviceId)

        mViewModel.getSMS(params,phone,"bindWx")

        time = 60
        handler.sendEmptyMessage(TIME_MESSAGE)
    }

    /**
     * Registers with EventBus first and reads the extras (a missing string becomes empty) before
     * getSMS, which needs the phone.
     */
    override fun initV(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this);
        phone = getIntent().getStringExtra("phone") ?: ""
        wxLoginUuid = getIntent().getStringExtra("wxLoginUuid") ?: ""
        fromTag = getIntent().getIntExtra("fromTag",0)
        getSMS()
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        SpanUtils.with(findViewById(R.id.tv_phone))
            .append("验证码已发送至 ")
            .append("+86 $phone")
            .setForegroundColor(Color.parseColor("#286FFF"))
            .create()


        // Verification fires automatically once the last digit is entered, with no submit button.
        findViewById<VerifyCodeView>(R.id.et_sms).setOnAllFilledListener({
            checkSMS(it)
        })


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Taps during the countdown are ignored because canSMS is false.
        with(LoginHelper) { findViewById<TextView>(R.id.tv_sms_time).setSafeClickListener {
            if (canSMS) {
                getSMS()
            }
        } }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in initV.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg : UserBeanMsg) {
        userBeanMsg.tag
    }
}
