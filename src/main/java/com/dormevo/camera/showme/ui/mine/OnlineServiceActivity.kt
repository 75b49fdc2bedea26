/*
 * Builds the online-service screen, where initV wires the back button and four entries, each
 * registered through RxUtils.doubleClick. One entry starts a KfStartHelper chat session, one
 * copies a fixed text to the clipboard, one opens FeedbackQTBaseVMActivity, and one opens a bottom
 * popup offering a phone call. The helper is created in initV and must exist before the chat entry
 * calls initSdk. The popup dims the window while it is shown and restores it when dismissed, and
 * the call path asks for CALL_PHONE first.
 */
package com.dormevo.camera.showme.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.BZJSDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.m7.imkfsdk.KfStartHelper
import com.moor.imkf.requesturl.RequestUrl
import org.jetbrains.anko.startActivity
import app.sticker.overlay.editor.session.UserSessionHolder
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 在线客服
 */
class OnlineServiceActivity : QTBaseActivity() {
    private val accessId: String = "YOUR_ACCESS_ID"
    /**
     * Stays null until initKfHelper runs in initV, and the chat entry's helper!! depends on that
     * order.
     */
    var helper: KfStartHelper? = null

    private fun initKfHelper() {
        // The request base is set right after the helper is built, so it is in place before any
        // initSdkChat call from the chat entry.
        helper = KfStartHelper(this)
        //腾讯云开通客服用这个
        RequestUrl.setRequestBasic(RequestUrl.Tencent_REQUEST)
    }

    private fun initSdk(helper: KfStartHelper) {
        // Reads the token with !!, so the caller must already have checked that it is non-null;
        // the user id is drawn fresh on every call from 0 to 10000 inclusive, so two taps can send
        // different ids.
        helper.initSdkChat(
            accessId, //您的接入id
            UserSessionHolder.getInstance().token!!.nickname, //用户昵称
            (0..10000).random().toString()
            //用户id
        )
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_online_service
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top));
        findViewById<TextView>(R.id.tv_title).text = "在线客服"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        //初始化sdk
        initKfHelper()
        //在线客服
        RxUtils.doubleClick(findViewById(R.id.tv_online_enter), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // A missing token or a null or empty nickname shows the busy message and returns,
                // so initSdk never sees a null token.
                if (UserSessionHolder.getInstance().token == null || UserSessionHolder.getInstance().token!!.nickname.isNullOrEmpty()) {
                    ToastUtils.showLong("客服繁忙，请稍后再试～")
                    return
                }
                initSdk(helper!!)
            }
        })
        RxUtils.doubleClick(findViewById(R.id.tv_qq_enter), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //获取剪贴板管理器：
                val cm: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", "123456789")
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                // The confirmation toast uses the application context, not the activity.
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.tv_feedback), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<FeedbackQTBaseVMActivity>()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.tv_report), object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                showReportPop()
            }
        })
    }

    override fun initD() {
    }

    /**
     * popupWindow背景色
     * @param activity
     * @param bgAlpha
     */
    fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        // The attributes are changed and then reassigned on the last line, and that reassignment
        // is what applies them to the window.
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        // Only exactly 1f clears FLAG_DIM_BEHIND; any other value, such as the 0.4f from
        // showReportPop, adds it.
        if (bgAlpha == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    fun showReportPop() {
        val inflater = LayoutInflater.from(this)
        // Inflated with no parent, so the PopupWindow alone sets its size: full width, content
        // height.
        val reportView: View = inflater.inflate(R.layout.layout_report_pop, null, false)
        //需要监听点击事件的view
        val rlReport: RelativeLayout = reportView.findViewById(R.id.rl_report)
        val tvCancel: TextView = reportView.findViewById(R.id.tv_cancel)
        //弹窗
        val reportPop = PopupWindow(reportView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        //点击拨打电话
        RxUtils.doubleClick(rlReport, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Dismissing first fires the dismiss listener, which restores full alpha before
                // the permission request runs.
                reportPop.dismiss()
                // requestEach emits one Permission for each permission asked for, so with only
                // CALL_PHONE the subscriber runs once: it either places the call with ACTION_CALL
                // or shows BZJSDialog with argument 2.
                RxPermissions(this@OnlineServiceActivity).requestEach(Manifest.permission.CALL_PHONE)
                    .subscribe { result: Permission ->
                        if (result.granted) {
                            //拨打电话
                            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567")))
                        }else{
                            val bzjsDialog = BZJSDialog(
                                this@OnlineServiceActivity,
                                2
                            )
                            bzjsDialog.show()
                        }
                    }
            }
        })

        RxUtils.doubleClick(tvCancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Cancel only dismisses, and the dismiss listener restores the alpha.
                reportPop.dismiss()
            }
        })
        //设置Popupwindow显示位置（从底部弹出）
        reportPop.isTouchable = true
        // The window is dimmed before showing; 0.4f makes setBackgroundAlpha add the dim flag.
        setBackgroundAlpha(this@OnlineServiceActivity, 0.4f)
        // tv_report only supplies the window to attach to, and the popup sits at the bottom with
        // no offset.
        reportPop.showAtLocation(
            findViewById<TextView>(R.id.tv_report), Gravity.BOTTOM,
            0, 0
        )
        //消失时还原透明度
        reportPop.setOnDismissListener {
            // Both the report row and cancel dismiss the popup, so both return the window to 1.0f
            // here.
            setBackgroundAlpha(this@OnlineServiceActivity, 1.0f)
        }
    }
}
