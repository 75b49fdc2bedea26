/*
 * Drives the app's account flows under Robolectric through its real screens: guest session, SMS
 * phone login, VIP trial, logout, account deletion, consent revocation, feedback and refund,
 * WeChat login with phone binding, version check and customer service. Helpers build on each
 * other: guest waits for a session token, loggedIn adds a phone login on CDLoginPhoneActivity, and
 * mine opens the Mine tab. Each test taps views and waits with idleUntil for asynchronous work. It
 * then checks the session in UserSessionHolder, the stored preferences and the backend's records.
 * Where one button is tapped twice, a 2.1 s sleep between taps gets past its 2 s tap limit.
 */
package com.dormevo.camera.showme

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.LoginHelper
import app.sticker.overlay.editor.session.SpConfig
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.bean.MessageEvent
import com.dormevo.camera.showme.dialogutils.BZJSDialog
import com.dormevo.camera.showme.dialogutils.LoginNowDialog
import com.dormevo.camera.showme.dialogutils.QTNewVersionDialog
import com.dormevo.camera.showme.dialogutils.RefundApplyDialog
import com.dormevo.camera.showme.dialogutils.VipTrySuccessDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.home.MineFragment
import com.dormevo.camera.showme.ui.login.CDLoginActivity
import com.dormevo.camera.showme.ui.login.CDLoginBindPhoneActivity
import com.dormevo.camera.showme.ui.login.CDLoginPhoneActivity
import com.dormevo.camera.showme.ui.login.CDSMSActivity
import com.dormevo.camera.showme.ui.login.CDWechartLogin
import com.dormevo.camera.showme.ui.mine.AboutUsQTBaseActivity
import com.dormevo.camera.showme.ui.mine.FeedbackQTBaseVMActivity
import com.dormevo.camera.showme.ui.mine.OnlineServiceActivity
import com.dormevo.camera.showme.ui.mine.PrivacyActivity
import com.dormevo.camera.showme.ui.webview.WebActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.wxapi.WXEntryActivity
import com.gzh.base.yuts.YMmkvUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {

    /**
     * Read afresh on every access, so idleUntil conditions see a token assigned later; null means
     * no session yet.
     */
    private val session get() = UserSessionHolder.getInstance().token

    private fun guest() {
        // Fetching is asynchronous, and the wait ends once any token is set; the tests then treat
        // that session as a guest one with loginStatus 0.
        LoginHelper.fetchUserBean()
        idleUntil { session != null }
    }

    private fun mine(): MineFragment {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        // The Mine fragment is looked up under the tag "tab3"; the cast throws if that tag holds
        // no MineFragment.
        return main.supportFragmentManager.findFragmentByTag("tab3") as MineFragment
    }

    private fun MineFragment.text(id: Int): TextView = requireView().findViewById(id)

    /** Taps a cell of the Mine tab's service grid. */
    private fun MineFragment.tap(name: String) {
        val grid = requireView().findViewById<RecyclerView>(R.id.rv_service)
        // Waits until the grid has a view for every entry of the fragment's list, since
        // findViewHolderForAdapterPosition returns null for unbound positions. An unknown name
        // gives index -1, and the !! then throws.
        idleUntil { grid.childCount == list.size }
        grid.findViewHolderForAdapterPosition(list.indexOfFirst { it.name == name })!!.itemView.performClick()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Ticks the agreement box unless it starts ticked. */
    private fun Activity.agree() {
        // Tapping toggles the box, so checking it first keeps a box that starts ticked from being
        // unticked.
        if (!findViewById<View>(R.id.iv_select_agree).isSelected) tap(R.id.iv_select_agree)
    }

    /** Asks the stand-in for a code on the phone login screen and logs in with [code] (the issued one if null); returns the issued code. */
    private fun CDLoginPhoneActivity.login(phone: String, code: ((String) -> String)? = null): String {
        type(R.id.et_phone, phone)
        // Dropping any earlier code makes the wait below pass only on a code issued for this
        // request.
        backend.smsCodes.remove(phone)
        tap(R.id.tv_get_sms)
        idleUntil { backend.smsCodes[phone] != null }
        val issued = backend.smsCodes[phone]!!
        // code maps the issued code to the one typed; with null, the issued code itself is typed.
        type(R.id.et_sms, code?.invoke(issued) ?: issued)
        agree()
        tap(R.id.tv_btn)
        return issued
    }

    private fun loggedIn(phone: String): CDLoginPhoneActivity {
        if (session == null) guest()
        // fromTag 1 is the extra the avatar tap opens this screen with, as
        // phoneLoginWithIssuedCodeOnlyFromAvatar checks.
        val screen = launch(CDLoginPhoneActivity::class.java, Intent(app, CDLoginPhoneActivity::class.java).putExtra("fromTag", 1))
        screen.login(phone)
        // loginStatus 1 marks a logged-in session, while the guest session has 0.
        idleUntil { session?.loginStatus == 1 }
        return screen
    }

    /** WeChat answering a login request with [code], as the WeChat app would. */
    private fun weChatAnswers(code: String): Activity {
        val bundle = Bundle().apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        // toBundle writes the response, its code included, into the bundle that travels with the
        // intent.
        SendAuth.Resp().apply { this.code = code }.toBundle(bundle)
        // send starts an activity in this app's own package. Robolectric records that intent
        // instead of running it, and the launch below hands it to WXEntryActivity, whose
        // handleIntent parses the response.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            token = "com.tencent.mm.openapi.token"
            flags = MMessageActV2.Args.INVALID_FLAGS
            this.bundle = bundle
        })
        return launch(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun mineTabFromStartShowsGuestBarrageAndServices() {
        // Goes from the splash screen to the VIP page and back to MainActivity, as a later app
        // start does.
        val main = mainFromStart()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        val mine = main.supportFragmentManager.findFragmentByTag("tab3") as MineFragment
        assertEquals("点击头像登录", mine.text(R.id.tv_username).text)
        assertEquals(View.GONE, mine.text(R.id.tv_exit_login).visibility)
        // Barrage items load asynchronously; the banner flipper then holds one child per item.
        idleUntil { mine.barrageList.isNotEmpty() }
        assertEquals(mine.barrageList.size, mine.requireView().findViewById<android.widget.ViewFlipper>(R.id.vf_vip_mine_banner).childCount)

        // The personal-information-list cell opens WebActivity with this stored URL, so the test
        // waits until the config has filled it in.
        idleUntil { MmkvUtil.getString("detailed_list_agreement").isNotEmpty() }
        mine.tap("个人信息清单")
        val web = next(main) as WebActivity
        assertEquals(MmkvUtil.getString("detailed_list_agreement"), web.intent.getStringExtra("url"))
        // This cell starts no activity: it shows the tab2 fragment and hides the Mine one.
        mine.tap("炫酷彩铃")
        assertFalse(main.supportFragmentManager.findFragmentByTag("tab2")!!.isHidden)
        assertTrue(mine.isHidden)
    }

    @Test
    fun trialGrantedOnceThenRefused() {
        guest()
        val mine = mine()
        mine.tap("会员试用")
        idleUntil { ShadowDialog.getLatestDialog() is VipTrySuccessDialog }
        // The trial length shown in the dialog comes from backend.trialHours.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_try_time).text.contains("${backend.trialHours}小时"))

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_open_sure).performClick()
        // Confirming the dialog marks the session VIP, which shows the VIP tag on the Mine tab.
        idleUntil { mine.requireView().findViewById<View>(R.id.iv_vip_tag).visibility == View.VISIBLE }
        assertEquals(1, session!!.isVip)

        mine.tap("会员试用")
        // A second claim on the same guest session is refused with a toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "您已领取过会员试用" }

        // One trial per device and per phone: the trial moves to the account the guest logs into; once that account is
        // deleted, neither the guest on this device nor that phone on another device gets a new one.
        loggedIn("13800138007")
        assertEquals(1, session!!.isVip)
        val privacy = launch(PrivacyActivity::class.java)
        privacy.tap(R.id.rl_delete)
        // Deletion asks twice, and each tap hits the latest dialog, so the second tap confirms the
        // second dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Deletion closes the privacy screen and falls back to a guest session, which is no longer
        // VIP.
        idleUntil { privacy.isFinishing && session?.loginStatus == 0 }
        assertEquals(0, session!!.isVip)
        fun refused() {
            // Clears the last toast so the wait below cannot pass on the toast from an earlier
            // refusal.
            ShadowToast.reset()
            mine.tap("会员试用")
            idleUntil { ShadowToast.getTextOfLatestToast() == "您已领取过会员试用" }
        }
        refused()
        // Replacing the stored device id makes the next login appear to come from another device.
        YMmkvUtils.set("unique_device_id", "another-device")
        loggedIn("13800138007")
        refused()
    }

    @Test
    fun phoneLoginWithIssuedCodeOnlyFromAvatar() {
        guest()
        val mine = mine()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        mine.requireView().findViewById<View>(R.id.iv_avatar).performClick()
        val screen = next(mine.requireActivity()) as CDLoginPhoneActivity
        assertEquals(1, screen.fromTag)

        // Types a code one more than the issued one, modulo 10000 and padded to four digits, so it
        // always differs and keeps the format: 0427 becomes 0428 and 9999 becomes 0000.
        val issued = screen.login("13800138001") { (it.toInt() + 1).mod(10000).toString().padStart(4, '0') }
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(screen.isFinishing)
        // A wrong code keeps the screen open and the session a guest one.
        assertEquals(0, session!!.loginStatus)

        Thread.sleep(2100) // the login button takes one tap per 2 s
        screen.type(R.id.et_sms, issued)
        screen.tap(R.id.tv_btn)
        idleUntil { screen.isFinishing }
        assertEquals("13800138001", session!!.phone)
        // The new token is also saved under access_token in SPUtils.
        assertEquals(session!!.token, SPUtils.getInstance().getString("access_token"))
        // The shown name is 用户 followed by the phone's last four digits: 13800138001 gives 8001.
        assertEquals("用户8001", mine.text(R.id.tv_username).text)
        assertEquals(View.VISIBLE, mine.text(R.id.tv_exit_login).visibility)
    }

    @Test
    fun phoneCheckRefusesInvalidElevenDigits() {
        val screen = launch(CDLoginPhoneActivity::class.java)
        // Eleven digits that still fail the phone-number check: the login screen refuses them with
        // a toast, and the bind screen starts no SMS screen.
        screen.type(R.id.et_phone, "12345678901")
        screen.type(R.id.et_sms, "1234")
        screen.agree()
        screen.tap(R.id.tv_btn)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        val bind = launch(CDLoginBindPhoneActivity::class.java)
        bind.type(R.id.et_phone, "12345678901")
        bind.tap(R.id.tv_btn_get_sms)
        assertNull(shadowOf(bind).nextStartedActivity)
    }

    @Test
    fun logoutReturnsToGuest() {
        loggedIn("13800138002")
        val oldToken = session!!.token
        val mine = mine()
        mine.text(R.id.tv_exit_login).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        idleUntil { session!!.loginStatus == 0 }
        // Logout makes the backend drop the old token, and the new guest token replaces it in
        // SPUtils.
        assertNull(backend.userByToken(oldToken))
        assertEquals(session!!.token, SPUtils.getInstance().getString("access_token"))
        assertEquals("点击头像登录", mine.text(R.id.tv_username).text)
    }

    @Test
    fun deleteAccountAfterTwoConfirmations() {
        guest()
        // A guest sees no delete-account row.
        assertEquals(View.GONE, launch(PrivacyActivity::class.java).findViewById<View>(R.id.rl_delete).visibility)
        loggedIn("13800138003")
        val mine = mine()
        mine.tap("协议政策")
        val privacy = next(mine.requireActivity())
        privacy.tap(R.id.rl_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        idleUntil { privacy.isFinishing && session?.loginStatus == 0 }
        // The account is gone from the backend, and the stored phone is cleared to an empty
        // string.
        assertTrue(backend.users.values.none { it.phone == "13800138003" })
        assertEquals("", MmkvUtil.getString("phone"))
    }

    @Test
    fun revokingConsentClosesTheAppAndAsksAgain() {
        val main = launch(MainActivity::class.java)
        val privacy = launch(PrivacyActivity::class.java)
        privacy.tap(R.id.rl_delete_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Three seconds of looper time pass before both screens are checked as finishing. The
        // consent flag is then false, so the agreement is asked for again.
        idleFor(3)
        assertTrue(main.isFinishing && privacy.isFinishing)
        assertFalse(SpConfig.agreementStatus)
    }

    @Test
    fun feedbackStoredAndRefundNeedsThirtyCharacters() {
        guest()
        val mine = mine()
        mine.tap("联系客服")
        val service = next(mine.requireActivity())
        service.tap(R.id.tv_feedback)
        val feedback = next(service) as FeedbackQTBaseVMActivity

        feedback.tap(R.id.tv_refund)
        val refund = ShadowDialog.getLatestDialog() as RefundApplyDialog
        refund.findViewById<EditText>(R.id.et_phone).setText("13800138004")
        // 29 characters are one short of the 30 the refund dialog requires; the next attempt, with
        // exactly 30, is accepted.
        refund.findViewById<EditText>(R.id.et_content).setText("退".repeat(29))
        refund.findViewById<View>(R.id.tv_confrim).performClick()
        assertEquals("退款理由不能少于30字", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        val before = backend.refunds.size
        refund.findViewById<EditText>(R.id.et_content).setText("退".repeat(30))
        refund.findViewById<View>(R.id.tv_confrim).performClick()
        idleUntil { backend.refunds.size == before + 1 }
        // The reason is stored under the key userRefundReson, as spelled.
        assertEquals("退".repeat(30), backend.refunds.last()["userRefundReson"])

        feedback.type(R.id.et_idea, "拼图保存后找不到")
        feedback.type(R.id.et_phone, "13800138004")
        // The rb_gz choice is sent as feedbackType 3.
        feedback.tap(R.id.rb_gz)
        feedback.tap(R.id.tv_commit)
        // Committing closes the feedback screen, and the backend's last entry then holds the text
        // and the type.
        idleUntil { feedback.isFinishing }
        val stored = backend.feedback.last()
        assertEquals("拼图保存后找不到", stored["content"])
        assertEquals(3, (stored["feedbackType"] as Number).toInt())
    }

    @Test
    fun weChatCodeThenBindPhoneLogsIn() {
        guest()
        val phone = launch(CDLoginPhoneActivity::class.java, Intent(app, CDLoginPhoneActivity::class.java).putExtra("fromTag", 1))
        phone.agree()
        phone.tap(R.id.iv_login_weixin)
        // WeChat is not installed under Robolectric, so the tap only shows a toast; the test then
        // feeds in WeChat's answer directly.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // The answered code leads through WXEntryActivity to the bind-phone screen, where asking
        // for the SMS code opens CDSMSActivity.
        val bind = next(weChatAnswers("wx-code-5")) as CDLoginBindPhoneActivity
        bind.type(R.id.et_phone, "13800138005")
        bind.tap(R.id.tv_btn_get_sms)
        val sms = next(bind) as CDSMSActivity
        idleUntil { backend.smsCodes["13800138005"] != null }
        // No button is tapped: typing the issued code alone finishes the login.
        sms.type(R.id.et_sms, backend.smsCodes["13800138005"]!!)
        idleUntil { sms.isFinishing }
        assertEquals("13800138005", session!!.phone)
        // The logged-in account now carries a WeChat openid, and the phone screen the flow started
        // from is closed as well.
        assertTrue(backend.userByToken(session!!.token).wxOpenid != null)
        assertTrue(phone.isFinishing)
    }

    @Test
    fun refusedWeChatCodeKeepsTheWeChatScreen() {
        guest()
        val wechat = launch(CDWechartLogin::class.java)
        // An empty code is refused: the WeChat screen shows a failure toast, stays open and starts
        // nothing.
        weChatAnswers("")
        idleUntil { ShadowToast.getTextOfLatestToast() == "微信授权失败" }
        assertFalse(wechat.isFinishing)
        assertNull(shadowOf(wechat).nextStartedActivity)
    }

    @Test
    fun aboutUsOffersNewerVersionOnly() {
        val mine = mine()
        mine.tap("关于我们")
        val about = next(mine.requireActivity()) as AboutUsQTBaseActivity
        assertEquals("当前版本V1.0.0", about.findViewById<TextView>(R.id.tv_version).text)
        about.tap(R.id.tv_update_ver)
        // With the unchanged config, the check reports the app as up to date.
        idleUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }

        val config = backend.configs["version_message_info"]!!
        // The backend is shared by every test in the class, so the old config value is kept and
        // put back in finally.
        val current = config["configValue"]
        try {
            // A newer version with mustUpdate "1": the dialog then hides its cancel button, and
            // its update button opens the download URL.
            config["configValue"] = """{"versionId":"1.2.0","mustUpdate":"1","downloadUrl":"${backend.base}x.apk","versionBody":"新功能"}"""
            Thread.sleep(2100)
            about.tap(R.id.tv_update_ver)
            idleUntil { ShadowDialog.getLatestDialog() is QTNewVersionDialog }
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_version_cancel).visibility)
            dialog.findViewById<View>(R.id.tv_version_update).performClick()
            assertEquals("${backend.base}x.apk", shadowOf(app).nextStartedActivity.dataString)
        } finally {
            config["configValue"] = current
        }
    }

    @Test
    fun onlineServiceCopiesQqAndCallsReportLineOnlyWithPermission() {
        guest()
        val service = launch(OnlineServiceActivity::class.java)
        service.tap(R.id.tv_qq_enter)
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Tapping the contact entry copies its number to the clipboard, while online chat only
        // answers with an unavailable toast.
        assertEquals("123456789", clip.primaryClip!!.getItemAt(0).text)
        service.tap(R.id.tv_online_enter)
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast())

        service.tap(R.id.tv_report)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rl_report).performClick()
        // RxPermissions asks through a fragment tagged "RxPermissions"; feeding it a denied result
        // directly makes the screen show BZJSDialog.
        val asking = service.supportFragmentManager.findFragmentByTag("RxPermissions") as RxPermissions.ResultFragment
        asking.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog() is BZJSDialog)

        // With the permission already granted, the report entry starts an activity for
        // tel:4001234567 without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        Thread.sleep(2100)
        service.tap(R.id.tv_report)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rl_report).performClick()
        assertEquals("tel:4001234567", shadowOf(service).nextStartedActivity.dataString)
    }

    @Test
    fun guestIsOfferedLoginKeepingVipUntilToldNotTo() {
        guest()
        val mine = mine()
        mine.tap("会员试用")
        idleUntil { ShadowDialog.getLatestDialog() is VipTrySuccessDialog }
        val main = mine.requireActivity()
        // A notice_login event shows LoginNowDialog to a guest; ticking ck_notips before logging
        // in stores login_no_tips as true.
        EventBus.getDefault().post(MessageEvent(event = "notice_login"))
        val dialog = ShadowDialog.getLatestDialog() as LoginNowDialog
        dialog.findViewById<View>(R.id.ck_notips).performClick()
        dialog.findViewById<View>(R.id.tv_login_now).performClick()
        assertTrue(SPUtils.getInstance().getBoolean("login_no_tips"))
        // Logging in now opens CDLoginActivity, whose phone option leads to the phone screen where
        // the login helper completes a phone login.
        val login = next(main) as CDLoginActivity

        login.agree()
        login.tap(R.id.iv_login_phone)
        (next(login) as CDLoginPhoneActivity).login("13800138006")
        idleUntil { login.isFinishing }
        assertEquals(1, session!!.loginStatus)
        // The trial's VIP status survives the login.
        assertEquals(1, session!!.isVip)

        // Setting loginStatus back to 0 makes the session a guest again. With login_no_tips set, a
        // new notice_login shows no new dialog, so the latest one is still the old dialog.
        UserSessionHolder.getInstance().token!!.loginStatus = 0
        EventBus.getDefault().post(MessageEvent(event = "notice_login"))
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
