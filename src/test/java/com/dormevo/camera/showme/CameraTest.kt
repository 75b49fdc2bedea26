/*
 * Drives the camera screens under Robolectric by tapping their views and waiting on what they
 * show, post or store. ShadowCapture replaces ImageCapture.takePicture: it writes a small JPEG
 * into the requested file and reports success through CameraX's executor, so shutter taps complete
 * without a device. Each test grants the permissions it needs, launches an activity, waits for
 * cameraReady, then checks dialogs, toasts, view sizes, result intents and media store rows.
 * Before each test the RxJava computation scheduler is swapped for one on the looper clock, and
 * the hooks are reset afterwards.
 */
package com.dormevo.camera.showme

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.dialogutils.MarkDialog
import com.dormevo.camera.showme.dialogutils.MarkLocationTipDialog
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.ui.camera.HomeCameraActivity
import com.dormevo.camera.showme.ui.camera.TakeCamWMActivity
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.WTLocationUtils
import com.amap.api.location.AMapLocationClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import rx.Scheduler
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Executor

/** The camera hardware: a capture writes a photo to the file CameraX was asked for, then answers on CameraX's executor. */
@Implements(ImageCapture::class)
class ShadowCapture {
    /**
     * Runs in place of the real takePicture. options.file!! means only file-based output options
     * work here; options built for a MediaStore URI or a stream have no file and throw. The JPEG
     * is a blank 60×80 ARGB bitmap compressed at quality 90.
     */
    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        options.file!!.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The callback goes through the given executor rather than being called inline, so the app
        // gets the result the way CameraX delivers it. OutputFileResults(null) carries no saved
        // URI, so the app has to find the photo by the file it asked for.
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(null)) }
    }
}

/**
 * Registering the shadow on the class puts every test here on the replaced capture.
 */
@Config(shadows = [ShadowCapture::class])
class CameraTest : AppTest() {
    /** The folders of the images in the media store. */
    private fun album(): List<String> = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.MediaColumns.RELATIVE_PATH), null, null, null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Before
    fun clicksOnLooperClock() {
        // RxView's click throttling measures time on the looper's clock, which the tests move.
        RxJavaHooks.setOnComputationScheduler {
            object : Scheduler() {
                /**
                 * uptimeMillis moves only when a test idles the looper forward, so two taps with
                 * an idleFor between them are measured that far apart.
                 */
                override fun now() = SystemClock.uptimeMillis()
                /**
                 * Actions scheduled on the computation scheduler run at once on the calling
                 * thread, leaving no background thread for a test to wait on.
                 */
                override fun createWorker() = Schedulers.immediate().createWorker()
            }
        }
    }

    /**
     * frontAndBackCameras runs before every test in this class; HomeTest calls it by hand only for
     * its camera test.
     */
    @Before
    fun cameras() = frontAndBackCameras()

    /**
     * Without the reset, the looper-clock scheduler would stay installed for later test classes in
     * the same run.
     */
    @After
    fun resetHooks() = RxJavaHooks.reset()

    /**
     * Grants go on the application shadow, so every activity launched afterwards sees them.
     */
    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /**
     * Waits for cameraReady before returning the activity, so shutter taps in the tests come after
     * camera setup.
     */
    private fun camera(): HomeCameraActivity {
        val camera = launch(HomeCameraActivity::class.java)
        cameraReady()
        return camera
    }

    /**
     * Idles one step after each tap, so work and dialogs posted by the click exist before the next
     * assertion, and consecutive taps are spaced on the looper clock that the click throttle
     * reads.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idleFor(1)
    }

    @Test
    fun shotGetsChosenWatermarkWithCityAndIsSaved() {
        // All six permissions are granted up front, so no permission request interrupts the flow.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        UserSessionHolder.getInstance().token = TokenBean().apply { token = "t"; isVip = 1 }
        val place = Address(null).apply { locality = "杭州市"; featureName = "西湖"; postalCode = "310000" }
        // The geocoder sits in a private field of the AMap client held by WTLocationUtils, so
        // reflection is used to reach it; its shadow then answers every reverse lookup with this
        // one address. The city text expected later, 杭州市·西湖, is locality and featureName joined by
        // a dot; postalCode does not appear.
        val geocoder = AMapLocationClient::class.java.getDeclaredField("geocoder").apply { isAccessible = true }
        shadowOf(geocoder.get(WTLocationUtils.instance.mLocationClient) as Geocoder).setFromLocation(listOf(place))
        val camera = camera()
        // The first tap on the location toggle only brings up MarkLocationTipDialog.
        camera.click(R.id.ll_weizhi_nom)
        assertTrue(ShadowDialog.getLatestDialog() is MarkLocationTipDialog)

        camera.click(R.id.ll_shuiyin)
        // The mark list binds its holders after layout, so the test waits for position 2 before
        // clicking it.
        val marks = (ShadowDialog.getLatestDialog() as MarkDialog).findViewById<RecyclerView>(R.id.rv_mark)
        idleUntil { marks.findViewHolderForAdapterPosition(2) != null }
        marks.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val mark = camera.findViewById<FrameLayout>(R.id.home_camera_mark)
        // Before any fix arrives, the chosen mark's city field shows this fixed text.
        assertEquals("我在这里", mark.findViewById<TextView>(R.id.tv_city).text.toString())

        // A second tap on the same toggle, now past the tip, starts location; the simulated GPS
        // fix goes through the geocoder set up above, and the city field changes to the joined
        // address.
        camera.click(R.id.ll_weizhi_nom)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.25; longitude = 120.15 })
        idleUntil { mark.findViewById<TextView>(R.id.tv_city)?.text == "杭州市·西湖" }

        camera.click(R.id.home_camera_image_take_picture)
        // The upload button appears once the shot is in; the mark overlay must still be visible at
        // that point.
        idleUntil { camera.findViewById<View>(R.id.home_camera_image_upload).isShown }
        assertEquals(View.VISIBLE, mark.visibility)
        camera.click(R.id.home_camera_image_upload)
        idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // Saving adds exactly one media store row, under DCIM/ShowMe.
        assertEquals(listOf("DCIM/ShowMe"), album())
    }

    @Test
    fun ratioCyclesThroughItsSizes() {
        grant(Manifest.permission.CAMERA)
        val camera = camera()
        val preview = camera.findViewById<View>(R.id.home_camera_previewView)
        val width = preview.layoutParams.width
        // Four taps take the label through every state and back to the start; each pair records
        // the label and the preview height right after one tap.
        val seen = List(4) {
            camera.click(R.id.home_camera_image_proportion)
            camera.findViewById<TextView>(R.id.home_camera_image_proportion).text.toString() to preview.layoutParams.height
        }
        assertEquals(listOf("1:1", "9:16", "full", "3:4"), seen.map { it.first })
        // Heights come from the fixed preview width, multiplied before dividing: a width of 1080
        // gives 1080, 1920 and 1440 for 1:1, 9:16 and 3:4. The height in the full state is not
        // checked.
        assertEquals(listOf(width, width * 16 / 9, width * 4 / 3), listOf(seen[0].second, seen[1].second, seen[3].second))
        // A zero width would make all three expected heights zero, so this rules out a preview
        // that was never measured.
        assertTrue(width > 0)
    }

    @Test
    fun gridFillsItsCellsInOrderAndSavesOnce() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val camera = camera()
        // Jigsaw mode, then the palaces menu, then the popup_jigsaw_two entry of its popup lays
        // out the four image cells used below.
        camera.click(R.id.home_camera_image_jigsaw)
        camera.click(R.id.home_camera_image_palaces)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.popup_jigsaw_two).performClick()
        val cells = listOf(R.id.type_two_camera_image_1, R.id.type_two_camera_image_2, R.id.type_two_camera_image_3, R.id.type_two_camera_image_4)
            .map { camera.findViewById<ImageView>(it) }
        // Each shot must land in the next empty cell: after shot n, cell n has a drawable and
        // every later cell is still empty.
        for (shot in cells.indices) {
            camera.click(R.id.home_camera_image_take_picture)
            idleUntil { cells[shot].drawable != null }
            assertTrue(cells.drop(shot + 1).all { it.drawable == null })
        }
        camera.click(R.id.home_camera_image_upload)
        idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // One upload saves the whole grid as a single media store row and empties all four cells.
        assertEquals(1, album().size)
        assertTrue(cells.all { it.drawable == null })
    }

    @Test
    fun burstOfFiveSavesFiveImages() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val camera = camera()
        // In continuous mode a single shutter tap takes the whole burst.
        camera.click(R.id.home_camera_image_continuous)
        camera.click(R.id.home_camera_image_take_picture)
        // These files are counted in the app-named folder under FileUtils.getRootPath(), not
        // through the media store.
        val album = File(FileUtils.getRootPath(), app.getString(R.string.app_name))
        idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // The count is checked only after the toast has appeared.
        assertEquals(5, album.listFiles()!!.size)
    }

    @Test
    fun quickCaptureReturnsThePath() {
        grant(Manifest.permission.CAMERA)
        // Launched with isTake set to true, one shutter tap makes the activity finish with
        // RESULT_OK and the photo's path under imageUri.
        val take = launch(TakeCamWMActivity::class.java, Intent(app, TakeCamWMActivity::class.java).putExtra("isTake", true))
        cameraReady()
        take.click(R.id.iv_take_picture)
        idleUntil { take.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(take).resultCode)
        val path = shadowOf(take).resultIntent.getStringExtra("imageUri")!!
        // The path must name an existing file inside the activity's outputDirectory, and the shot
        // is also registered in the media store under DCIM/ShowMe.
        assertTrue(File(path).isFile && path.startsWith(take.outputDirectory))
        assertEquals(listOf("DCIM/ShowMe"), album())
    }

    @Test
    fun quickCaptureHeldUprightIsNotTurned() {
        grant(Manifest.permission.CAMERA)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // The accelerometer is added to the shadow sensor manager before launch, so the activity
        // can find and register for it.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val take = launch(TakeCamWMActivity::class.java)
        cameraReady()
        // A reading of 0, 9.81, 0 puts gravity along the device's y axis, as when a phone is held
        // upright in portrait; the capture's targetRotation must then be ROTATION_0.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 9.81f, 0f)).build())
        assertEquals(Surface.ROTATION_0, take.imageCapture!!.targetRotation)
    }

    @Test
    fun deniedPermissionsShowTheirTipDialogs() {
        val camera = camera()
        val tips = app.resources.getStringArray(R.array.permission_tips)
        // deny answers the latest permission request through the activity's own callback, with
        // PERMISSION_DENIED for every permission in it, and returns the tip dialog once it shows.
        fun deny(): QTPermissionsTipDialog {
            val asked = shadowOf(camera).lastRequestedPermission
            camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            idleUntil { ShadowDialog.getLatestDialog().let { it is QTPermissionsTipDialog && it.isShowing } }
            return ShadowDialog.getLatestDialog() as QTPermissionsTipDialog
        }
        fun QTPermissionsTipDialog.title() = findViewById<TextView>(R.id.permission_tip_wm_title).text.toString()

        // Nothing is granted in this test, so the shutter tap asks for the camera, and the denial
        // shows the first tip of R.array.permission_tips.
        camera.click(R.id.home_camera_image_take_picture)
        val cameraTip = deny()
        assertEquals(tips[0], cameraTip.title())
        // Confirming this tip opens the app's details page in system settings.
        cameraTip.findViewById<View>(R.id.tv_permission_sure).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(camera).nextStartedActivity.action)

        val storage = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // With rationale allowed for both storage permissions, the denial after the
        // continuous-mode tap shows the third tip, and confirming it requests the same two
        // permissions again, in this order.
        storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        camera.click(R.id.home_camera_image_continuous)
        val storageTip = deny()
        assertEquals(tips[2], storageTip.title())
        storageTip.findViewById<View>(R.id.tv_permission_sure).performClick()
        assertEquals(storage, shadowOf(camera).lastRequestedPermission.requestedPermissions.toList())
    }
}
