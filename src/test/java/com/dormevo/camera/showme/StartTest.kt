/*
 * Robolectric tests of the first screens. On a first start SplashActivityZs shows the agreement
 * dialog. Agreeing logs the click to the backend, stores a guest token and the agreement links,
 * and leads through the guide to the VIP page; declining finishes the splash. With no active
 * network the splash offers a reload, which fetches the token once the network is back.
 */
package com.dormevo.camera.showme

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import app.sticker.overlay.editor.session.SpConfig
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.dialogutils.NetworkReloadDialog
import com.dormevo.camera.showme.ui.guide.GuidePageActivity
import com.dormevo.camera.showme.ui.splash.AgreementDialog
import com.dormevo.camera.showme.ui.splash.SplashActivityZs
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    @Test
    fun firstStartAgreedGetsGuestTokenThenGuide() {
        val splash = launch(SplashActivityZs::class.java)
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(SpConfig.agreementStatus)
        // The agree click reaches the backend as the SDK report saveTreatyClickLog, kept in
        // reports by path.
        idleUntil { backend.reports["device/saveTreatyClickLog"] != null }
        idleUntil { SPUtils.getInstance().getString("access_token").isNotEmpty() }
        val token = UserSessionHolder.getInstance().token!!.token
        assertEquals(token, SPUtils.getInstance().getString("access_token"))
        idleUntil { MmkvUtil.getString("detailed_list_agreement").isNotEmpty() }
        // The backend replaces "{base}" in its data files with its own URL, so the agreement link
        // starts with backend.base.
        assertTrue(MmkvUtil.getString("user_agreement").startsWith(backend.base))

        val guide = next(splash) as GuidePageActivity
        assertFalse(SpConfig.firstApp)
        assertTrue(splash.isFinishing)

        // Each tap moves on one guide page, and the third leaves the guide for the VIP page.
        repeat(3) { guide.findViewById<View>(R.id.btn_guide_next).performClick() }
        assertTrue(next(guide) is VipOpenConfirmActivity)
    }

    @Test
    fun declinedAgreementCloses() {
        val splash = launch(SplashActivityZs::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(SpConfig.agreementStatus)
    }

    @Test
    fun noNetworkOffersReload() {
        // With agreement already given, the splash skips the dialog and depends on the network
        // straight away.
        SpConfig.agreementStatus = true
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network info is kept so it can be put back below. Null active network info
        // reads as offline.
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        launch(SplashActivityZs::class.java)
        val dialog = ShadowDialog.getLatestDialog() as NetworkReloadDialog
        assertTrue(dialog.isShowing)
        // No token is fetched while offline.
        assertEquals(null, UserSessionHolder.getInstance().token)

        shadowOf(cm).setActiveNetworkInfo(online)
        dialog.findViewById<View>(R.id.btn_reload).performClick()
        idleUntil { UserSessionHolder.getInstance().token != null }
        assertFalse(dialog.isShowing)
    }
}
