package com.dormevo.camera.showme

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Size
import androidx.camera.lifecycle.ProcessCameraProvider
import app.sticker.overlay.editor.session.SpConfig
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.splash.SplashActivityZs
import com.dormevo.backend.Backend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.time.Duration

/** Runs the app under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun resetApp() {
        launched.forEach { c -> listOf(c::pause, c::stop, c::destroy).forEach { runCatching { it() } } }
        stopKoin()
        UserSessionHolder.getInstance().token = null
    }

    /** Runs the main looper, its clock going on 100 ms a turn, until [done] holds, while the app's background work answers. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { launched += it }.setup().get()

    /** The activity [from] starts next (waiting for it), created and resumed as the system would. */
    fun next(from: Activity): Activity {
        idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }

    /** From a later start of the app: a non-VIP lands on the VIP page, whose back leads to the main screen. */
    fun mainFromStart(): MainActivity {
        SpConfig.agreementStatus = true
        SpConfig.firstApp = false
        val vip = next(launch(SplashActivityZs::class.java))
        vip.onBackPressed()
        return next(vip) as MainActivity
    }

    /** CameraX has its camera provider and has bound the use cases. */
    fun cameraReady() {
        idleUntil { ProcessCameraProvider.getInstance(app).isDone }
        idleFor(1)
    }

    /** A back and a front camera that CameraX can open. */
    fun frontAndBackCameras() {
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val traits = ShadowCameraCharacteristics.newCameraCharacteristics()
            Shadow.extract<ShadowCameraCharacteristics>(traits).apply {
                set(CameraCharacteristics.LENS_FACING, facing)
                set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
                set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
                set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
                // Private, JPEG and YUV streams (by their internal format numbers) in two sizes.
                val streams = StreamConfigurationMapBuilder.newBuilder()
                for (format in 0x21..0x23) for (size in listOf(Size(1920, 1080), Size(320, 240))) streams.addOutputSize(format, size)
                set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build())
            }
            shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, traits)
        }
    }
}
