/*
 * Robolectric tests of buying VIP on the VIP page reached from the splash. They cover the price
 * list and its selection, the auto-renewal dialog shown before agreeing, an Alipay order left
 * unpaid, a WeChat order the backend marks paid, and a cancelled payment by a user whose trial
 * already counts as VIP. vipPage makes a new guest per test, ordersOf reads that guest's orders
 * from the backend, and token reads the session's current token. Orders stay unpaid until markPaid
 * is called, so only the WeChat test can reach the success dialog.
 */
package com.dormevo.camera.showme

import android.provider.Settings
import android.view.View
import app.sticker.overlay.editor.session.SpConfig
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.dialogutils.AutoRenewalDialg
import com.dormevo.camera.showme.dialogutils.VipOpenSuccessDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.splash.SplashActivityZs
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.android.synthetic.main.activity_vip_open_confirm.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDateTime
import java.util.UUID

class VipTest : AppTest() {

    /** From the app's start: a new guest (a device of its own) lands on the VIP page with its prices and barrage. */
    private fun vipPage(): VipOpenConfirmActivity {
        // The backend's guest lookup reuses the guest of a known device id. A fresh id keeps other
        // tests' orders and trials off this user.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
        // With agreement given and the first start over, the splash skips both the agreement
        // dialog and the guide.
        SpConfig.agreementStatus = true
        SpConfig.firstApp = false
        val vip = next(launch(SplashActivityZs::class.java)) as VipOpenConfirmActivity
        // The page is used only after both the price list and the barrage flipper have content.
        idleUntil { vip.adapter.data.isNotEmpty() && vip.vf_vip_barrage.childCount > 0 }
        return vip
    }

    private fun ordersOf(token: String) = backend.orders.filter { it.userId == backend.userByToken(token).id }

    private fun token() = UserSessionHolder.getInstance().token!!.token

    @Test
    fun guestPaysByAlipayUnpaidAndIsToldSo() {
        val vip = vipPage()
        // Prices arrive as grades 3, 5, 1 with the first selected. Tapping row 2 moves the single
        // selection there and makes that price payPrice.
        assertEquals(listOf(3, 5, 1), vip.adapter.data.map { it.vipGrade })
        assertTrue(vip.adapter.data[0].isSelect)
        vip.ry_vip_price.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf(false, false, true), vip.adapter.data.map { it.isSelect })
        assertEquals(vip.adapter.data[2], vip.payPrice)

        vip.tv_vip_open.performClick()
        // With the agree box unticked, opening VIP shows the auto-renewal dialog and must create
        // no order.
        assertTrue(ShadowDialog.getLatestDialog() is AutoRenewalDialg)
        ShadowDialog.getLatestDialog().dismiss()
        idleFor(1)
        assertTrue(ordersOf(token()).isEmpty())

        vip.ly_zfb.performClick()
        vip.cb_agree_vip.isChecked = true
        Thread.sleep(600)
        vip.tv_vip_open.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        // single() also checks that exactly one order was made.
        val order = ordersOf(token()).single()
        assertEquals("alipay", order.method)
        // The selected grade-1 price carries productId 3 in the backend's price list.
        assertEquals(3, order.productId)
        assertFalse(order.paid)
        assertFalse(ShadowDialog.getLatestDialog() is VipOpenSuccessDialog)
        // While the order is unpaid, the session stays at isVip 0.
        assertEquals(0, UserSessionHolder.getInstance().token!!.isVip)

        vip.onBackPressed()
        assertTrue(next(vip) is MainActivity)
    }

    @Test
    fun paidWechatOrderShowsSuccessWithTheRefreshedVip() {
        val vip = vipPage()
        // No payment method is picked, so the page uses its default, which the next check expects
        // to be WeChat.
        vip.cb_agree_vip.isChecked = true
        vip.tv_vip_open.performClick()
        idleUntil { ordersOf(token()).isNotEmpty() }
        val order = ordersOf(token()).single()
        assertEquals("wechat", order.method)

        // markPaid gives the user the VIP bought. The onResp call then plays the WeChat SDK
        // reporting success to the app.
        backend.markPaid(order.orderNo)
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        idleUntil { ShadowDialog.getLatestDialog() is VipOpenSuccessDialog }
        assertEquals(1, UserSessionHolder.getInstance().token!!.isVip)
        // Both sides read 1, not 3, so the default product adds days rather than permanent VIP.
        assertEquals(1, backend.userByToken(token()).isVip())

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_use_vip).performClick()
        assertTrue(next(vip) is MainActivity)
    }

    @Test
    fun unpaidOrderOfATrialUserIsNoSuccess() {
        val vip = vipPage()
        // A running trial already makes the backend report isVip 1, and the session flag is set to
        // match before paying. A VIP flag alone therefore cannot show that this order was paid.
        backend.userByToken(token()).trialEnd = LocalDateTime.now().plusHours(1)
        UserSessionHolder.getInstance().token!!.isVip = 1
        vip.cb_agree_vip.isChecked = true
        vip.tv_vip_open.performClick()
        idleUntil { ordersOf(token()).isNotEmpty() }
        // The user cancels and the order stays unpaid, so the page must show the unpaid toast, not
        // the success dialog.
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        idleUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertFalse(ShadowDialog.getLatestDialog() is VipOpenSuccessDialog)
    }
}
