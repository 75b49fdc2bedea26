/*
 * Drives the app's phone-number login flow: it checks or requests the phone permission,
 * pre-fetches the number with JVerificationInterface, and opens the one-click authorization page
 * built by buildLoginUiConfig. When any step fails, it falls back to CDLoginPhoneActivity. The
 * object keeps shared state across calls: the fromTag, the agreement flag, and the checkbox image.
 * The auth-page listener and the custom verify-code and WeChat buttons read and write that state.
 * After a successful backend reply, the token is stored in UserSessionHolder, SPUtils and
 * MmkvUtil, and EventBus messages tell other screens that login finished.
 */
package app.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PrivacyBean
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.app.QTMyApplication
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.bean.MessageEvent
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.bean.UserBeanMsg
import com.dormevo.camera.showme.dialogutils.CDLoginDialog
import com.dormevo.camera.showme.ui.login.CDLoginBindPhoneActivity
import com.dormevo.camera.showme.ui.login.CDLoginPhoneActivity
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.pay.WXPayUtil
import com.gzh.base.YSky
import com.dormevo.camera.showme.util.SPUtils
import com.gzh.base.ybuts.SizeUtils
import com.gzh.base.ybuts.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.gravity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import java.util.LinkedHashMap
import java.util.regex.Pattern
import app.sticker.overlay.editor.session.UserSessionHolder
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 登录公共逻辑
 */
object LoginHelper {

    /**
     * Tag kept between calls for the WeChat path; onWechatLoginClick writes it and
     * loginByWechatCode reads it back through getFromTag, since the WeChat result arrives in a
     * separate call.
     */
    private var fromTag = 0
    /**
     * Agreement state for the auth page; it is seeded in startVerifyLogin, toggled by page events,
     * and checked before the verify-code or WeChat buttons proceed.
     */
    private var agreedToProtocol: Boolean = false
    /**
     * Assigned on each buildLoginUiConfig call so the auth-page event listener can show or hide it
     * when the agreement state changes.
     */
    private var protocolCheckImage: ImageView? = null

    /**
     * Requested on SDK levels below R; hasPermission checks the same permission for those levels.
     */
    private val PHONE_STATE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
    )

    private val PHONE_NUMBERS_PERMISSIONS = arrayOf(
        Manifest.permission.READ_PHONE_NUMBERS,
    )

    // 检查权限并进行操作
    fun FragmentActivity.checkPermissionAndLogin(
        fromTag: Int = 0,
        loginFrom: (() -> Unit)? = null
    ): Boolean {
        // Delegates to jvLogin, which does the permission check itself, so the lambda parameter
        // plays no part in the result.
        jvLogin(this, fromTag)
        return false
    }

    fun setFromTag(tag: Int) {
        fromTag = tag
    }

    /**
     * Inflates the custom toast layout, which the auth page shows through enableHintToast.
     */
    fun createHintToast(ctx: FragmentActivity): Toast {
        val toast = Toast(ctx)
        val inflate = LayoutInflater.from(ctx).inflate(R.layout.layout_custom_toast, null)
        toast.view = inflate
        toast.duration = Toast.LENGTH_LONG

        // With TOP gravity, the x offset is minus half the screen width; for a 1080 px wide screen
        // the toast is shifted 540 px left.
        toast.setGravity(
            Gravity.TOP,
            -(ctx.resources.displayMetrics.widthPixels / 2),
            0
        )
        return toast
    }

    /**
     * The listener receives a plain View, which is cast back to T so the callback gets the same
     * typed receiver it was set on.
     */
    fun <T : View> T.setSafeClickListener(
        onClick: (T) -> Unit
    ) {
        setOnClickListener {
            onClick.invoke(it as T)
        }
    }

    /**
     * 一键登录调用
     */
    fun jvLogin(activity: FragmentActivity, fromTag: Int) {
        // Without the permission, the request path decides between one-click login and the phone
        // activity once the user answers.
        if (!hasPermission(activity)) {
            requestPhonePermissionThenLogin(activity, fromTag)
        } else {
            startOneKeyLogin(activity, fromTag)
        }
    }

    /**
     * Returns true below API M because runtime permissions are not checked there; from R onward
     * only READ_PHONE_NUMBERS is tested, and between M and R only READ_PHONE_STATE is tested,
     * matching getPermissions.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun hasPermission(context: Context): Boolean {
        var ret = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                    ret = false
                }
            } else {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ret = false
                }
            }
        }
        return ret
    }


    /**
     * requestEach emits one Permission per requested name; getPermissions returns a single-name
     * array, so requestPhoneLogin runs once per request.
     */
    @SuppressLint("CheckResult")
    fun requestPhonePermissionThenLogin(activity: FragmentActivity, fromTag: Int) {
        RxPermissions(activity).requestEach(
            *getPermissions()
        ).subscribe {
            requestPhoneLogin(activity, fromTag, it)
        }
    }


    /**
     * If the permission is granted, one-click login continues; if it is denied, the user is sent
     * to the manual phone login screen, carrying the same fromTag.
     */
    private fun requestPhoneLogin(
        activity: FragmentActivity, fromTag: Int, permission: Permission
    ) {
        if (permission.granted) {
            startOneKeyLogin(activity, fromTag)
        } else {
            activity.startActivity<CDLoginPhoneActivity>("fromTag" to fromTag)
        }
    }

    /**
     * Entry point to one-click login, reached only after the permission check in jvLogin or
     * requestPhoneLogin.
     */
    fun startOneKeyLogin(activity: FragmentActivity, fromTag: Int) {
        var dialog: CDLoginDialog? = null
        // If the SDK reports that verification is unavailable, the else branch goes straight to
        // the phone login activity.
        if (JVerificationInterface.checkVerifyEnable(activity)) {
            // The loading dialog appears only until one pre-login has succeeded, because the
            // "isPre" flag is set to true on code 7000 and later calls skip the dialog.
            if (!MmkvUtil.getBoolean("isPre", false)) {
                dialog = CDLoginDialog(activity).apply {
                    if (!isShowing) {
                        show()
                    }
                }
            }
            //loading页展示逻辑回调
            JVerificationInterface.preLogin(activity, 4000) { code, msg ->
                if (code == 7000) {
                    dialog?.let {
                        if (it.isShowing) it.dismiss()
                    }
                    // The dialog is dismissed before the auth page opens, on both branches, so it
                    // never stays over the next screen.
                    MmkvUtil.set("isPre", true)
                    //预取号成功
                    JVerificationInterface.setCustomUIWithConfig(buildLoginUiConfig(activity,fromTag))
                    startVerifyLogin(activity, fromTag)

                } else {
                    dialog?.let {
                        if (it.isShowing) it.dismiss()
                    }
                    activity.startActivity<CDLoginPhoneActivity>("fromTag" to fromTag)
                }
                Log.d("JVerificationInterface", "preLogin [$code]message=$msg")
            }
        } else {
            activity.startActivity<CDLoginPhoneActivity>("fromTag" to fromTag)
        }
    }

    /**
     * Chooses the permission array with the same SDK split as hasPermission, so the permission
     * requested is the one later checked.
     */
    private fun getPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PHONE_NUMBERS_PERMISSIONS
        } else {
            PHONE_STATE_PERMISSIONS
        }
    }

    /**
     * Opens the authorization page and, on success, exchanges the SDK token for the app's own
     * session at the backend.
     */
    fun startVerifyLogin(activity: FragmentActivity, fromTag: Int) {

        val settings = LoginSettings()
        // Auto-finish is off, so the auth page stays open until dismissLoginAuthActivity is called
        // after the backend accepts the token.
        settings.isAutoFinish = false
        settings.timeout = 10 * 1000
        settings.setAuthPageEventListener(object : AuthPageEventListener() {
            override fun onEvent(cmd: Int, msg: String?) {
                when (cmd) {
                    // Event 6 sets the flag and event 7 clears it; every other event leaves the
                    // flag unchanged but still refreshes the image visibility below.
                    6 -> agreedToProtocol = true
                    7 -> LoginHelper.agreedToProtocol = false
                    else -> {}
                }
                // The check image is hidden while agreement is recorded and shown otherwise; it
                // stays null-safe until buildLoginUiConfig has run.
                protocolCheckImage?.visibility =
                    if (LoginHelper.isProtocolAgreed()) View.GONE else View.VISIBLE
            }
        })

        // Seeded from the same YSky.isYProtocoStatus() value that buildLoginUiConfig passes to
        // setPrivacyState, so the flag and the page's checkbox start out the same.
        LoginHelper.agreedToProtocol = YSky.isYProtocoStatus()
        //进入授权页面
        JVerificationInterface.loginAuth(activity, settings) { code, token, operator ->
            if (code == 6000) {
                Log.d(
                    "JVerificationInterface", "loginAuth1 code=$code ,operator=$operator"
                )
                // The callback's network call runs on the IO dispatcher; UI work from here goes
                // through ThreadUtils.runOnUiThread or showToast.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val body = hashMapOf<String, Any>()
                        body["jiguangId"] = SPUtils.getInstance().getString("registration_id")
                        body["deviceId"] = DeviceUtils.getUniqueDeviceId()
                        body["loginToken"] = token
                        body["loginType"] = "android"
                        val head = hashMapOf<String, Any>()
                        head["loginToken"] = token
                        val request = QTRetrofitClient(2).service
                            .mobileOneClickAuth(body, "android", head)
                        // A session is stored only when the code is 200 and data is non-null; any
                        // other reply shows the server's message.
                        if (request.code == 200 && request.data != null) {
                            UserSessionHolder.getInstance().token = request.data
                            // 将 token 存储到 SPUtils 中
                            SPUtils.getInstance()
                                .put("access_token", request.data!!.token)
                            MmkvUtil.set("phone", request.data!!.phone)
                            SPUtils.getInstance().put("registration_id", request.data!!.jiguangId)
                            // The auth page is closed only after the token, phone and registration
                            // id are saved, so listeners of FromLoginMsg find them already stored.
                            JVerificationInterface.dismissLoginAuthActivity(true) { _, _ ->

                            }
                            MmkvUtil.set("isShowLogin", false)
                            EventBus.getDefault().post(FromLoginMsg(fromTag))
                        } else {
                            // Posted to the UI thread because this code runs inside the IO
                            // coroutine.
                            ThreadUtils.runOnUiThread {
                                Toast.makeText(activity, request.message, Toast.LENGTH_SHORT).show()
                            }
                        }

                    } catch (e: Exception) {
                        // Any exception from the request or parsing ends in a single generic
                        // toast, and the auth page stays open.
                        showToast("网络连接失败")
                    }
                }
            } else {
                Log.d("JVerificationInterface", "loginAuth code=$code, message=$token")
                // Only 6003, 6004 and 6006 get handling; any other non-6000 code is just logged
                // above.
                when (code) {
                    6003 -> activity.startActivity<CDLoginPhoneActivity>("fromTag" to fromTag) //获取token失败
                    6004 -> showToast("正在登录中，稍后再试")
                    6006 -> activity.startActivity<CDLoginPhoneActivity>("fromTag" to fromTag) //初始化失败
                }
            }
        }
    }

    /**
     * Callable from any thread, because it hops to the UI thread before showing the toast.
     */
    fun showToast(msg: String) {
        ThreadUtils.runOnUiThread {
            showToastOnMainThread(msg)
        }
    }


    /**
     * Uses the application context, so the toast does not depend on any activity still being
     * alive.
     */
    fun showToastOnMainThread(msg: String) {
        Toast.makeText(QTMyApplication.CONTEXT, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * 验证码登录
     */
    fun onVerifyCodeLoginClick(activity: FragmentActivity, fromTag: Int, view: View) {
        // The flag mirrors the auth page's checkbox through the event listener, so this button
        // does nothing beyond a toast until the user agrees.
        if (!agreedToProtocol) {
            showToast("登录需要同意用户协议")
        } else {
            activity.startActivity<CDLoginPhoneActivity>("fromTag" to fromTag, "isShowWx" to 2)
        }
    }

    /**
     * 微信登录
     */
    private fun onWechatLoginClick(fromTag: Int, activity: FragmentActivity, view: View) {
        // Uses the same agreement check as the verify-code button.
        if (!agreedToProtocol) {
            showToast("登录需要同意用户协议")
        } else {
            // The tag is stored before the WeChat auth starts because loginByWechatCode receives
            // only the code and recovers the tag through getFromTag.
            this.fromTag = fromTag
            WXPayUtil.getInstance().wxAuth(activity)
        }
    }

    /**
     * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits;
     * "13812345678" passes, while "12812345678" and "1381234567" fail.
     */
    fun isValidPhoneNumber(phoneNumber: String): Boolean {
        return try {
            // 定义正则表达式模式
            val pattern = Pattern.compile("^1[3-9]\\d{9}\$")

            pattern.matcher(phoneNumber).matches()
        } catch (e: Exception) {
            // 捕获异常并返回 false
            false
        }
    }

    fun isProtocolAgreed(): Boolean {
        return agreedToProtocol
    }

    fun setProtocolAgreed(b: Boolean) {
        agreedToProtocol = b
    }

    fun getFromTag(): Int {
        return fromTag
    }

    /**
     * Refreshes the session token from the backend and announces the update with a MessageEvent.
     */
    fun fetchUserBean() {
        val hashMap: LinkedHashMap<String, Any> = LinkedHashMap()
        hashMap.put("appSource", "xwxj")
        val uniqueDeviceId: String = DeviceUtils.getUniqueDeviceId()
        hashMap.put("reqimei", uniqueDeviceId)
        val accessToken = SPUtils.getInstance().getString("access_token")
        // A stored access_token takes precedence; otherwise the in-memory session token is used;
        // if neither exists, the request is sent without a "token" entry.
        if (TextUtils.isEmpty(accessToken)) {
            //游客登录用户数据存在在
            val token = UserSessionHolder.getInstance().token
            if (token != null && !TextUtils.isEmpty(token.token)) {
                hashMap.put("token", token.token.toString())
            }
        } else { //正常登录
            hashMap.put("token", SPUtils.getInstance().getString("access_token"))
        }
        // Failures from this request are caught and produce no feedback; a non-200 reply shows the
        // server message.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val token = QTRetrofitClient(2).service.getToken(hashMap)
                if (token.code == 200 && token.data != null) {
                    // On success the session holder and the stored access_token are both replaced,
                    // so the next fetchUserBean sends the new token.
                    UserSessionHolder.getInstance().token = token.data as TokenBean
                    // 将 token 存储到 SPUtils 中
                    SPUtils.getInstance()
                        .put("access_token", (token.data as TokenBean).token)
                    EventBus.getDefault()
                        .post(MessageEvent(null, "update_user_date", 1, null))
                } else {
                    showToast(token.message)
                }
            } catch (exception: Exception) {

            }
        }
    }


    /**
     * Exchanges a WeChat auth code for a session, or sends the user to bind a phone number when no
     * token comes back.
     */
    fun loginByWechatCode(activity: Activity, code: String) {
        var hashMap: LinkedHashMap<String, Any>
        hashMap = LinkedHashMap()
        hashMap.put("appSource", "xwxj")
        hashMap.put("reqAppSource", "xwxj")
        hashMap.put("deviceId", DeviceUtils.getUniqueDeviceId())
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service =
                    QTRetrofitClient(2).service
                val request = service.wxAuth(hashMap, code)
                if (request.code == 200 && request.data != null) {
                    val tokenBean = request.data
                    // An empty token means the account still needs a phone number, so the uuid and
                    // the saved tag go to CDLoginBindPhoneActivity, and the coroutine stops before
                    // anything is stored.
                    if (tokenBean == null || tokenBean.token.isNullOrEmpty()) {
                        activity.startActivity<CDLoginBindPhoneActivity>("wxLoginUuid" to tokenBean?.uuid, "fromTag" to getFromTag())
                        activity.finish()
                        return@launch
                    }
                    // The storage steps match the one-click success path: session holder,
                    // access_token, registration_id and phone.
                    UserSessionHolder.getInstance().token = tokenBean

                    SPUtils.getInstance().put("access_token", tokenBean.token);

                    SPUtils.getInstance().put("registration_id", tokenBean.jiguangId)

                    MmkvUtil.set("phone", tokenBean.phone);

                    // Finishes the calling activity and also closes the one-click auth page, in
                    // case the WeChat login was started from it.
                    activity.finish()

                    JVerificationInterface.dismissLoginAuthActivity(true) { _, _ -> }
                    MmkvUtil.set("isShowLogin", false)

                    EventBus.getDefault()
                        .post(FromLoginMsg(getFromTag()))
                    EventBus.getDefault().post(UserBeanMsg(22))
                } else {
                    showToast(request.message)
                }
            } catch (e: java.lang.Exception) {
                showToast("微信登录失败")
            }
        }
    }

    /**
     * Builds the auth-page look and adds two custom views: an "other login" text and a row holding
     * the verify-code and WeChat buttons, which call back into this object.
     */
    fun buildLoginUiConfig(activity: FragmentActivity, fromTag: Int): JVerifyUIConfig {
        // 自定义 1物理按键退出按钮
        val backButton = TextView(activity)
        val backLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Custom-view offsets are converted from dp with dpToPx; this text sits 500 dp from
            // the top, horizontally centered.
            setMargins(0, activity.dpToPx(500f), 0, 0)            //距离 top
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }

        // A fresh image replaces any earlier one on each build, so the event listener always
        // changes the most recently built view.
        protocolCheckImage = ImageView(activity).apply {
            setImageResource(R.drawable.ic_jv_agree_select) // 默认选中的图标
        }

        val checkBoxParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, activity.dpToPx(40f)
        ).apply {
            // Positions the image 70 dp from the left and 396 dp from the top, 40 dp tall.
            setMargins(activity.dpToPx(70f), activity.dpToPx(396f), 0, 0)  // 设置相对位置
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)  // 靠左起始位置
            addRule(RelativeLayout.ALIGN_PARENT_TOP)  // 顶部对齐
        }
        // The non-null assertion is valid because the field was assigned just above.
        protocolCheckImage!!.layoutParams = checkBoxParams

        backButton.apply {
            text = "其它方式登录"
            textSize = 12f
            textColor = Color.parseColor("#FF888888")
            layoutParams = backLayoutParams
        }
        val ll = LinearLayout(activity).apply {
            var params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, activity.dpToPx(540f), 0, 0)  // 设置相对位置
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            layoutParams = params
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.HORIZONTAL
            val llVerity = LinearLayout(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
            }

            val llWXLogin = LinearLayout(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(SizeUtils.dp2px(65f),0,0,0)
            }

            val wxLogin = ImageView(activity)
            val verifyLogin = ImageView(activity)
            // Each button captures this call's fromTag and activity, not the object's fromTag
            // field.
            llWXLogin.setOnClickListener{
                this@LoginHelper.onWechatLoginClick(fromTag,activity,it)
            }
            llVerity.setOnClickListener{
                this@LoginHelper.onVerifyCodeLoginClick(activity,fromTag,it)
            }

            verifyLogin.setImageResource(R.drawable.ic_jv_verty_logo)
            wxLogin.setImageResource(R.drawable.ic_jv_wx_logo)

            llVerity.addView(verifyLogin)
            llWXLogin.addView(wxLogin)

            val verityText = TextView(activity).apply {
                text = "验证码登录"
                textColor = Color.parseColor("#686868")
                textSize = 12f
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Unlike the dp-converted margins above, this 18 is passed straight through as
                    // pixels.
                    setMargins(0, 18, 0, 0)
                }
            }
            val wxLoginText = TextView(activity).apply {
                text = "微信登录"
                textColor = Color.parseColor("#686868")
                textSize = 12f
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 18, 0, 0)
                }
            }

            llVerity.addView(verityText)
            llWXLogin.addView(wxLoginText)

            addView(llVerity)
            addView(llWXLogin)
        }


        // The builder's numeric sizes and offsets are passed as plain numbers, unlike the custom
        // views, which are converted with dpToPx. The privacy links are read from MmkvUtil under
        // "privacy_agreement" and "user_agreement".
        return JVerifyUIConfig.Builder().setStatusBarColorWithNav(true).setStatusBarDarkMode(true)
            // 导航栏
            .setNavColor(Color.parseColor("#ffffff")).setNavText("")
            .setNavTextColor(Color.parseColor("#ffffffff")).setNavReturnImgPath("icon_onekey_back")


            .setLogoWidth(90).setLogoHeight(90).setLogoOffsetY(20)


            // 号码栏
            .setNumberColor(Color.parseColor("#FF383838"))
            .setNumberSize(24).setNumFieldOffsetY(190).setNumberTextBold(true)

            // 登录按钮
            .setLogBtnText("一键登录").setLogBtnTextBold(true)
            .setLogBtnImgPath("ic_jv_login_bg")
            .setLogBtnOffsetY(245).setLogBtnHeight(50)
            .setLogBtnTextSize(20)
            .setLogBtnTextColor(Color.parseColor("#ff563900"))
            .enableHintToast(true, createHintToast(activity))

            // 协议栏
            .setPrivacyText("登录即表示同意", "并使用本机号码登录").setPrivacyWithBookTitleMark(true)
            .setPrivacyCheckboxInCenter(true)
            .setPrivacyTextSize(12).setPrivacyTopOffsetY(340).setPrivacyOffsetX(60)
            .setPrivacyCheckboxSize(35).setPrivacyNameAndUrlBeanList(
                listOf(
                    PrivacyBean("《隐私协议》", MmkvUtil.getString ("privacy_agreement"), "", "、"),
                    PrivacyBean("《用户协议》", MmkvUtil.getString ("user_agreement"), "", "")
                )
            ).setAppPrivacyColor(Color.parseColor("#FF383838"), Color.parseColor("#FF368EEF"))
            .setUncheckedImgPath("ic_jv_agree_unselect")
            .setCheckedImgPath("ic_jv_agree_select")
            .setSloganTextColor(Color.parseColor("#FF686868")).setSloganOffsetY(130)
            .setSloganTextSize(12)
            .setPrivacyState(YSky.isYProtocoStatus()).setLogoImgPath("img_onekey_logo")
            .addCustomView(backButton,false,::onCustomViewClickOne)
            .addCustomView(ll,false,::onCustomViewClickTwo)
            .build()
    }

    private fun onCustomViewClickOne(context: Context, view: View) {

    }

    private fun onCustomViewClickTwo(context: Context, view: View) {

    }


    // Extension function to convert dp to px
    private fun Context.dpToPx(dp: Float): Int {
        // If reading the display metrics throws, px keeps the raw dp value and that value is
        // truncated.
        var px = dp
        try {
            // Adding 0.5 before toInt rounds to the nearest pixel; at density 2.625, 70 dp gives
            // 183.75 + 0.5 = 184.25, which becomes 184.
            px = dp * resources.displayMetrics.density + 0.5f
        } catch (e: Exception) {
        }
        return px.toInt()
    }
}
