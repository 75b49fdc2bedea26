/*
 * Runs a WeChat sign-in screen: the user must keep the agreement checkbox ticked, then the WeChat
 * auth request starts and its result comes back as a MessageLoginEvent on EventBus. The event's
 * code and device parameters go to CDLoginViewModel.wxAuth, and the reply arrives through the
 * wxBean LiveData watched in startObserve. A reply without a token sends the user to phone
 * binding. A reply with a token is saved as the session and broadcast before the screen closes.
 * EventBus registration in initV and unregistration in onDestroy bracket the whole flow.
 */
package com.dormevo.camera.showme.ui.login

import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.FromLoginMsg
import com.dormevo.camera.showme.bean.MessageLoginEvent
import com.dormevo.camera.showme.ui.base.QTBaseVMActivity
import com.dormevo.camera.showme.ui.webview.H5Helper
import com.gzh.base.ybuts.DeviceUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.pay.WXPayUtil
import com.dormevo.camera.showme.vm.CDLoginViewModel
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.bean.UserBeanMsg
import app.sticker.overlay.editor.session.UserSessionHolder
import com.tencent.mm.opensdk.openapi.IWXAPI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CDWechartLogin:QTBaseVMActivity<CDLoginViewModel>() {

     lateinit var api: IWXAPI

     /**
      * Read from the launching intent (0 when absent) and passed on both to the phone-binding
      * screen and in FromLoginMsg.
      */
     var fromTag:Int=0

    override fun setLayoutId(): Int = R.layout.activity_wechat_login




    override fun initV(savedInstanceState: Bundle?) {
        //注册事件
        EventBus.getDefault().register(this)

        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_title))
        StatusBarUtil.darkMode(this)
        fromTag = intent.getIntExtra("fromTag",0)

        // Starts ticked, so the WeChat button works without the user touching the checkbox first.
        findViewById<ImageView>(R.id.iv_select_agree).setSelected(true);


        //隐私协议与条款链接实现

        val span =
            SpannableString("登录即表示同意《用户协议》和《隐私条款》")
        // Range 14 to span.length (20) covers 《隐私条款》 and opens the privacy_agreement page.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                H5Helper.showWeb(
                    this@CDWechartLogin,
                    "privacy_agreement",
                    "隐私协议",
                    0
                )
            }

            // Not calling super skips ClickableSpan's default underline, so only the color is
            // applied.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.color1695FF)
            }
        }, 14, span.length, 21)
        // Range 7 to 13 covers 《用户协议》 and opens the user_agreement page.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                H5Helper.showWeb(
                    this@CDWechartLogin,
                    "user_agreement",
                    "用户协议",
                    0
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.color1695FF)
            }
        }, 7, 13, 21)
        val mTvAgreement =
            findViewById<TextView>(R.id.tv_agreement)
       mTvAgreement.text = span
       // Without LinkMovementMethod the TextView never routes touches to the ClickableSpans.
       mTvAgreement.movementMethod = LinkMovementMethod.getInstance()

        //关闭页面
        RxUtils.doubleClick(findViewById(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()

            }
        })


        //微信登录
        RxUtils.doubleClick(findViewById(R.id.rl_wxlogin), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Reads the checkbox state at click time, so unticking it blocks login and shows a
                // toast.
                if(findViewById<ImageView>(R.id.iv_select_agree).isSelected){
                    // The auth result does not return here; it arrives later through onEvent.
                    WXPayUtil.getInstance().wxAuth(this@CDWechartLogin)
                }else{
                    ToastUtils.showShort("登录需要同意用户协议")
                }

            }
        })

        // 切换同意协议的勾选状态
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener(View.OnClickListener {
            // The selected state of the ImageView is the only record of agreement.
            val isSelect = findViewById<ImageView>(R.id.iv_select_agree).isSelected
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = !isSelect
        })



    }



    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initV, so the bus drops its reference to this destroyed
        // screen.
        EventBus.getDefault().unregister(this)
    }



    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageLoginEvent) {
        // Only events whose login is "wxlogin" start the server call; all other events are
        // ignored.
        if ((event.login == "wxlogin")) {



            var params = mutableMapOf<String, Any>()
            params["appSource"] = "xwxj"
            params["deviceId"] = DeviceUtils.getUniqueDeviceId()
            // The response is not returned here; it is delivered through wxBean, handled in
            // startObserve.
            mViewModel.wxAuth(params,event.code)



        }
    }

    override fun initD() {


    }

    override fun startObserve() {
        mViewModel?.let {
            it.wxBean.observe(this,  {
                if (it == null) return@observe // wxAuth failed: DataSource has shown its message
                // A missing or empty token leads to phone binding, carrying wxOpenid as
                // wxLoginUuid along with fromTag, and this screen then finishes.
                if (it?.token.isNullOrEmpty()) {
                   //跳转绑定手机号页面
                    startActivity<CDLoginBindPhoneActivity>(
                        Pair("wxLoginUuid", it.wxOpenid),
                        Pair("fromTag", fromTag)
                        )
                    finish() ;
                } else {

                    // The session, access token, registration id and phone are all stored before
                    // the events below are posted.
                    UserSessionHolder.getInstance().token = it
                    SPUtils.getInstance().put("access_token", it.token)
                    SPUtils.getInstance().put("registration_id", it.jiguangId)
                    MmkvUtil.set("phone",it.phone)
                    //关闭页面
                    JVerificationInterface.dismissLoginAuthActivity(true) { _, _ ->
                    }
                    EventBus.getDefault().post(FromLoginMsg(fromTag))
                    EventBus.getDefault().post(UserBeanMsg(22))
                    finish()
                }
            })
        }
    }

    /**
     * The ViewModel instance is obtained from Koin.
     */
    override fun initVM(): CDLoginViewModel = getViewModel(clazz = CDLoginViewModel::class)



}
