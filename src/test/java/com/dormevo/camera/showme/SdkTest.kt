/*
 * Robolectric tests of the bundled SDK. The SDK's start reports the device to the backend and
 * takes the remote config that v1/luck/load serves, and the two live-wallpaper pages open the
 * system live wallpaper chooser for YLiveW and react to its result. The wallpaper tests install
 * NoLiveWallpaper, so WallpaperManager reports that no live wallpaper is set. Each page is built
 * from the intent the navigator started.
 */
package com.dormevo.camera.showme

import android.app.Activity
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import app.base.yok.RemoteConfig
import app.core.base.launch.ActivityNavigator
import app.device.ids.DeviceInfoReporter
import app.wallpaper.live.LiveWallpaperSetterActivity
import app.wallpaper.live.LiveWallpaperSimpleActivity
import com.gzh.base.YSky
import com.gzh.base.ypaper.YLiveW
import com.gzh.base.yuts.YMmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

class SdkTest : AppTest() {

    @Test
    fun startReportsTheDeviceAndTakesTheRemoteConfig() {
        // The channel is unique to this run, so a value kept from an earlier test cannot satisfy
        // the wait. put returns the value it replaces, and finally puts that value back for other
        // tests.
        val channel = "remote-" + System.nanoTime()
        val served = backend.luck.put("channel", channel)
        try {
            YSky.init(YSky.getConfigs()) // the SDK's start, as QTMyApplication makes it
            val did = DeviceInfoReporter.getDeviceId()
            // The backend serves luck as a JSON string, so RemoteConfig's cnl becomes the new
            // channel only once the SDK has fetched it. The backend makes one fingerprint per
            // device id on device/fingerprint.
            idleUntil { RemoteConfig.getInstance().cnl == channel && backend.fingerprints.containsKey(did) }
            // The fingerprint the backend issued for this device must end up stored under
            // "fingerprint".
            idleUntil { YMmkvUtils.getString("fingerprint") == backend.fingerprints[did] }
            assertFalse(YSky.isYProtocoStatus())

            // Bodies from earlier starts may be kept too, so the test checks the last
            // device/active body for this device id.
            val active = backend.reports["device/active"]!!.last { it["did"] == did }
            assertEquals("xwxj", active["appSource"])
            assertEquals("0", active["os"])
            assertEquals(YSky.getConfigs().appChannel_2, active["channel"])
            assertTrue((active["uua"] as String).isNotEmpty())
            val luck = backend.reports["v1/luck/load"]!!.last { it["muid"] == did }
            assertEquals(RuntimeEnvironment.getApplication().packageName, luck["pkg"])
            assertTrue(backend.reports["launch/channelV1"]!!.any { it["muid"] == did })
            assertTrue(backend.reports["s.gif"]!!.any { it["muid"] == did })
        } finally {
            backend.luck["channel"] = served
        }
    }

    @Test
    @Config(shadows = [NoLiveWallpaper::class])
    fun wallpaperPageOpensTheLiveWallpaperChooserAndFinishesOnReturn() {
        val app = RuntimeEnvironment.getApplication()
        ActivityNavigator.openSecondPage(app, 0, null, 0, 0)
        // created only: the picker covers the page before it would resume
        val controller = Robolectric.buildActivity(LiveWallpaperSetterActivity::class.java, shadowOf(app).nextStartedActivity)
        val page = controller.create().get()

        // The page asks the chooser for a result, with its intent naming YLiveW as the live
        // wallpaper component, and the page stays open until that result comes.
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.action)
        assertEquals(ComponentName(app, YLiveW::class.java),
            chooser.intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertFalse(page.isFinishing)

        // Handing back RESULT_OK makes the page finish.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertTrue(page.isFinishing)
        // Destroying the controller ends the page's lifecycle within the test.
        controller.destroy()
    }

    @Test
    @Config(shadows = [NoLiveWallpaper::class])
    fun firstWallpaperPageKeepsTheChooserInItsTaskToGetItsResult() {
        ActivityNavigator.openFirstPage(app, 0, null)
        val controller = Robolectric.buildActivity(LiveWallpaperSimpleActivity::class.java, shadowOf(app).nextStartedActivity)
        val chooser = shadowOf(controller.create().get()).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.action)
        // a result asked of a new task comes back cancelled at once, closing the page
        assertEquals(0, chooser.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        controller.destroy()
    }
}

/** Robolectric 4.18's own WallpaperManager shadow names a class SDK 35 lacks; here no live wallpaper is set. */
@Implements(WallpaperManager::class)
class NoLiveWallpaper {
    /**
     * WallpaperManager returns null here when the current wallpaper is not a live one.
     */
    @Implementation
    fun getWallpaperInfo(): WallpaperInfo? = null
}
