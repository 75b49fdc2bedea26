/*
 * Login screen offering one-click carrier login, phone-number login and WeChat login, each allowed
 * only while the agreement checkbox is selected. initV wires the views and registers for EventBus,
 * and onStart decides whether the one-click button is enabled. Tapping that button checks the
 * phone permission, requesting it if needed, before jvLogin gets a carrier token and hands it to
 * the view model. startObserve stores the returned session and closes the screen, while onEvent
 * closes it when a UserBeanMsg with a handled tag arrives. Both exits post a FromLoginMsg carrying
 * the fromTag read from the launching intent, and onDestroy unregisters from EventBus.
 */
package com.dormevo.camera.showme.ui.login

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.login.LoginHelper
import app.sticker.overlay.editor.session.UserSessionHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.LoginSettings
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.bean.MobileOneClickAuthRequest
import com.dormevo.camera.showme.bean.UserBeanMsg
import com.dormevo.camera.showme.ui.base.QTBaseVMActivity
import com.dormevo.camera.showme.ui.webview.H5Helper
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.vm.CDLoginViewModel
import com.gzh.base.YSky
import com.dormevo.camera.showme.util.SPUtils
import com.gzh.base.ybuts.SpanUtils
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.LinkedHashMap

class CDLoginActivity : QTBaseVMActivity<CDLoginViewModel>() {
    /**
     * Read from the "fromTag" extra in initV (default 0) and echoed unchanged in every
     * FromLoginMsg this screen posts.
     */
    private var fromTag: Int = 0
    val ss = arrayOf(Manifest.permission.READ_PHONE_STATE)

    val ss1 = arrayOf(Manifest.permission.READ_PHONE_NUMBERS)

    /**
     * Returns READ_PHONE_NUMBERS on API 30 and above and READ_PHONE_STATE below, the same split
     * checkPermission tests, so requestPermission asks for exactly the permission that was found
     * missing.
     */
    fun getPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= 30) {
            ss1
        } else {
            ss
        }
    }


    /**
     * Opens the carrier authorization page with autoFinish on and a timeout of 15 * 1000 = 15000,
     * and its page event listener ignores every event. Only callback code 6000 continues, with
     * message used as the login token; any other code is only logged, so the user sees no message.
     */
    private fun jvLogin() {
        val settings = LoginSettings()
        settings.autoFinish = true
        settings.timeout = 15 * 1000
        settings.authPageEventListener = object : AuthPageEventListener() {
            override fun onEvent(cp: Int, event: String) {
            }
        }
        JVerificationInterface.loginAuth(
            this,
            settings
        ) { code, message, operator ->
            if (code == 6000) {
                Log.d("JVerificationInterface", "loginAuth code=$code, token=$message ,operator=$operator")


                // jiguangId is read from the "registration_id" value that startObserve saves after
                // a successful login, so on a first login it may not be set yet; deviceId comes
                // from DeviceUtils.
                val headers: MutableMap<String, Any> = LinkedHashMap()
                val registrationID = SPUtils.getInstance().getString("registration_id")
                headers.put("jiguangId", registrationID)
                val uniqueDeviceId: String = DeviceUtils.getUniqueDeviceId()
                headers.put("deviceId", uniqueDeviceId)

                val mobileOneClickAuthRequest = MobileOneClickAuthRequest()
                mobileOneClickAuthRequest.loginToken = message

                // The token is sent under "loginToken". The result comes back asynchronously
                // through yjBean, handled in startObserve.
                var map: MutableMap<String, Any> = HashMap()
                map["loginToken"] = message

                mViewModel?.mobileOneClickAuth(
                    headers,
                    "android",
                    map
                )
            } else {
                Log.d(
                    "JVerificationInterface",
                    "loginAuth code=$code, message=$message"
                )
            }
        }
    }

    override fun startObserve() {
        // Null emissions are ignored and leave the screen open. A non-null value is stored in
        // UserSessionHolder, its token and jiguangId are saved to SPUtils and its phone to MMKV.
        // FromLoginMsg is posted before finish, so subscribers learn the fromTag.
        mViewModel?.yjBean?.observe(this) {
            if (it != null) {
                UserSessionHolder.getInstance().token = it
                SPUtils.getInstance().put("access_token", it.token)
                SPUtils.getInstance()
                    .put("registration_id", it.jiguangId)
                MmkvUtil.set("phone", it.phone)
                EventBus.getDefault().post(
                    FromLoginMsg(fromTag)
                )
                finish()
            }
        }

    }

    override fun initVM(): CDLoginViewModel {
        return getViewModel(clazz = CDLoginViewModel::class)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cd_login
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Must stay paired with the unregister in onDestroy; without it onEvent never receives
        // UserBeanMsg.
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        fromTag = intent.getIntExtra("fromTag", 0)
        // The checkbox starts from the state YSky reports; the click listener below only flips the
        // view's selected flag and does not write that state back.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = YSky.isYProtocoStatus()
        // Builds the agreement line with two clickable spans that open the user agreement and
        // privacy pages through H5Helper with the keys "user_agreement" and "privacy_agreement".
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("登录即表示同意")
            .append("《用户协议》")
            .setForegroundColor(resources.getColor(R.color.c_agreement))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Helper.showWeb(
                        this@CDLoginActivity, "user_agreement", "用户协议", 0
                    );
                }

                // Repaints the span in c_agreement and turns off the underline that ClickableSpan
                // draws by default.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(getResources().getColor(R.color.c_agreement)) //设置文字颜色
                    ds.isUnderlineText = false // 去掉下划线
                }
            })
            .append("和")
            .append("《隐私政策》")
            .setForegroundColor(resources.getColor(R.color.c_agreement))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Helper.showWeb(
                        this@CDLoginActivity, "privacy_agreement", "隐私协议", 0
                    );
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(getResources().getColor(R.color.c_agreement)) //设置文字颜色
                    ds.isUnderlineText = false // 去掉下划线
                }
            })
            .create()


        val ivBack = findViewById<ImageView>(R.id.iv_back)
        RxUtils.doubleClick(ivBack, object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        val ivLoginPhone = findViewById<ImageView>(R.id.iv_login_phone)
        RxUtils.doubleClick(ivLoginPhone, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // checkAgree already shows its own toast when the box is unchecked, so the handler
                // just returns.
                if (!checkAgree()) {
                    return
                }
                startActivity<CDLoginPhoneActivity>()
            }
        })
        val ivLoginWexin = findViewById<ImageView>(R.id.iv_login_weixin)
        RxUtils.doubleClick(ivLoginWexin, object : RxUtils.OnEvent {
            override fun onEventClick() {

                if (!checkAgree()) {
                    return
                }
                startActivity<CDWechartLogin>()


            }
        })
        val btnAuth = findViewById<Button>(R.id.btn_login_auth)
        RxUtils.doubleClick(btnAuth, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!checkAgree()) {
                    return
                }
                // When the permission is already granted, jvLogin runs at once. Otherwise
                // requestPermission runs jvLogin itself once the user grants it.
                if (checkPermission()) {
                    jvLogin()
                } else {
                    requestPermission()
                }
            }
        })
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            val isSelected = findViewById<ImageView>(R.id.iv_select_agree).isSelected
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = !isSelected

        }

    }

    override fun initD() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Tags 11 and 22 are handled the same way, forwarding fromTag as
     * a FromLoginMsg and closing this screen; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg: UserBeanMsg) {
        when (userBeanMsg.tag) {
            11 -> {
                EventBus.getDefault().post(
                    FromLoginMsg(fromTag)
                )
                finish()
            }
            22 -> {
                EventBus.getDefault().post(
                    FromLoginMsg(fromTag)
                )
                finish()
            }
        }


    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the button state is checked again each time the screen becomes
        // visible. The button is enabled only when the SDK is initialized and verification is
        // available, and then preLogin is called with 5000, its result only logged. Otherwise the
        // button is disabled and a toast appears on every start.
        if (JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(this)) {
            findViewById<Button>(R.id.btn_login_auth).isEnabled = true
            JVerificationInterface.preLogin(this, 5000) { code, message ->
                Log.d(
                    "JVerificationInterface",
                    "preLogin [$code]message=$message"
                )
            }
        } else {
            findViewById<Button>(R.id.btn_login_auth).isEnabled = false
            LoginHelper.showToast("当前不支持一键登录")
        }

    }

    /**
     * Returns the checkbox state and shows a toast when it is unselected.
     */
    fun checkAgree(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            LoginHelper.showToast("您还没有选中协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }

    /**
     * requestEach emits one result per requested permission; getPermissions returns a single
     * entry, so the callback runs once, starting jvLogin on grant or showing a toast on denial.
     */
    fun requestPermission() {

        RxPermissions(this)
            .requestEach(*getPermissions())
            .subscribe { granted ->
                if (granted.granted) {
                    jvLogin()
                } else {
                    LoginHelper.showToast("此功能需要授予电话权限")

                }
            }

    }

    /**
     * Below API 23 this returns true without checking, since runtime permissions do not exist
     * there. From 23 to 29 it tests READ_PHONE_STATE, and from 30 up it tests READ_PHONE_NUMBERS.
     */
    fun checkPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            } else {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }
}
