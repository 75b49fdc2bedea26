/*
 * Runs the home screen's AI features end to end. A home tile opens an intro page, then
 * SelectPictureWMActivity, and the chosen pictures reach result screens that send them to the
 * backend from AppTest, show what comes back and save it. The backend records each job in
 * imageJobs, which tests match by name, and saved results are read back from the templates list in
 * SharedPreUtils. main() brings the app up from its start and claims the trial for VIP runs. Other
 * tests cover the picker's camera shortcut, the VIP page, the AI camera, dehazing and backend
 * failures.
 */
package com.dormevo.camera.showme

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.camera.showme.adapter.QTChoosePicAdapter
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.dialogutils.AgeSelectDialog
import com.dormevo.camera.showme.dialogutils.SuccessfullySavedDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.camera.ImgEnhanceQTBaseActivity
import com.dormevo.camera.showme.ui.camera.PictureHcQTBaseActivity
import com.dormevo.camera.showme.ui.camera.ResultCameraQTBaseActivity
import com.dormevo.camera.showme.ui.camera.SelectPictureWMActivity
import com.dormevo.camera.showme.ui.camera.TakeCamQTBaseActivity
import com.dormevo.camera.showme.ui.huoshan.ac.BbfxActivity
import com.dormevo.camera.showme.ui.huoshan.ac.FunctionalDisplayActivity
import com.dormevo.camera.showme.ui.huoshan.ac.HzpActivity
import com.dormevo.camera.showme.ui.huoshan.ac.LzpxfActivity
import com.dormevo.camera.showme.ui.huoshan.ac.RxmhActivity
import com.dormevo.camera.showme.ui.splash.SplashActivityZs
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.view.WheelView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File

class HomeTest : AppTest() {

    /**
     * Order matters: pickFromHome(type) clicks tiles[type - 1], so type 4 is rl_home_nlbh and type
     * 7 is fl_home_rxrh.
     */
    private val tiles = intArrayOf(R.id.rl_home_rxmhf, R.id.rl_home_lzpxf, R.id.rl_home_znbm, R.id.rl_home_nlbh,
        R.id.rl_home_hzp, R.id.fl_home_rxkt, R.id.fl_home_rxrh, R.id.fl_home_bbfx, R.id.fl_home_xqkk)

    /** The app from its start to the main screen; a VIP user claims the trial first, as the Mine tab does. */
    private fun main(vip: Boolean): MainActivity {
        val main = mainFromStart()
        // A non-VIP run stops at the main screen the start reached.
        if (!vip) return main
        val token = SPUtils.getInstance().getString("access_token")
        // tryVip is a suspend call to the backend, made with the access token stored at sign-in
        // and run blocking on the test thread.
        runBlocking { QTRetrofitClient(2).service.tryVip(mapOf("appSource" to "xwxj"), token) }
        // The app is started again from SplashActivityZs, and the MainActivity it leads to is
        // returned in place of the first one.
        return next(launch(SplashActivityZs::class.java)) as MainActivity
    }

    /** Pictures in MediaStore, as the pickers read them. */
    private fun gallery(vararg colors: Int): List<String> {
        // Each colour becomes a 64×48 picture saved through FileUtils.saveBitmap. With no colours
        // nothing is saved, and the call only grants storage and lists what exists, which is how
        // aiCameraShotIsColourizedShownAndSaved uses it.
        for (color in colors) FileUtils.saveBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }, app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Returns the DATA path of every image row, in cursor order.
        val images = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
        return images.use { List(it.count) { _ -> it.moveToNext(); it.getString(0) } }
    }

    /** Home tile of [type] → intro → picker; picks the pictures at [positions] and confirms. */
    private fun pickFromHome(type: Int, vip: Boolean, vararg positions: Int): Activity {
        // Every pick starts with a red and a blue picture added before the app opens.
        gallery(Color.RED, Color.BLUE)
        val main = main(vip)
        main.findViewById<View>(tiles[type - 1]).performClick()
        val intro = next(main) as FunctionalDisplayActivity
        intro.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val picker = next(intro) as SelectPictureWMActivity
        val list = picker.findViewById<RecyclerView>(R.id.recycler_home_choose_picture)
        // Waits for the holder at the last requested position, then clicks the image of each
        // requested item in turn.
        idleUntil { list.findViewHolderForAdapterPosition(positions.last()) != null }
        for (p in positions) list.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<View>(R.id.item_qt_home_choose_pic_gv_iv).performClick()
        picker.findViewById<View>(R.id.tv_home_choose_picture_sure).performClick()
        // The picker is returned so the caller can take the activity it starts next, or the dialog
        // it shows.
        return picker
    }

    /**
     * Paths the app stored under the templates key; tests count one entry per save.
     */
    private fun saved(): List<String> = SharedPreUtils.getInstance().getDataList("templates")

    /**
     * The newest dialog must be a SuccessfullySavedDialog and be showing.
     */
    private fun assertSavedDialog() = assertTrue(ShadowDialog.getLatestDialog() is SuccessfullySavedDialog && ShadowDialog.getLatestDialog().isShowing)

    @Test
    fun nonVipPickOpensVipPage() {
        // Without VIP, confirming in the picker leads to the VIP page.
        assertTrue(next(pickFromHome(1, vip = false, 1)) is VipOpenConfirmActivity)
    }

    @Test
    fun shotTakenFromThePickerIsTheTileShownChosen() {
        gallery(Color.RED, Color.BLUE)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picker = launch(SelectPictureWMActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.recycler_home_choose_picture)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Item 0's crop child starts an activity for a result; the test answers it with a new
        // green picture's path.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_qt_home_choose_pic_gv_crop).performClick()
        val shot = shadowOf(picker).nextStartedActivityForResult
        val photo = gallery(Color.GREEN).last()
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", photo))
        idleFor(1)
        // The returned photo must become adapter item 1.
        assertEquals(photo, (list.adapter as QTChoosePicAdapter).getItem(1).url)
    }

    @Test
    fun comicStyleSendsPictureShowsAndSavesIt() {
        val rxmh = next(pickFromHome(1, vip = true, 1)) as RxmhActivity
        rxmh.findViewById<View>(R.id.rl_qtgmf).performClick()
        // rl_qtgmf starts the job; bitmap3 is set once the result arrives, and the backend has
        // recorded the job as hs/1.
        idleUntil { rxmh.bitmap3 != null }
        assertEquals("hs/1", backend.imageJobs.last())
        rxmh.findViewById<View>(R.id.tv_save).performClick()
        assertSavedDialog()
        // The first saved path must name a non-empty file.
        assertTrue(File(saved()[0]).length() > 0)
    }

    @Test
    fun ageChosenInWheelIsSentAndSaved() {
        val picker = pickFromHome(4, vip = true, 2)
        val dialog = ShadowDialog.getLatestDialog() as AgeSelectDialog
        // Wheel selection 1 reaches LzpxfActivity as target_age 70.
        dialog.findViewById<WheelView>(R.id.scroll_age_select_age).selection = 1
        dialog.findViewById<View>(R.id.tv_age_select_sure).performClick()
        val lzpxf = next(picker) as LzpxfActivity
        assertEquals(70, lzpxf.intent.getIntExtra("target_age", 0))
        // Saving waits for the hs/4 job and for the latest dialog to be hidden.
        idleUntil { backend.imageJobs.lastOrNull() == "hs/4" && !ShadowDialog.getLatestDialog().isShowing }
        lzpxf.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        assertSavedDialog()
        assertEquals(1, saved().size)
    }

    /**
     * Native graphics keep the alpha channel through encoding and decoding, which the check at
     * pixel 0, 0 relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cutOutKeepsItsTransparentBackgroundWhenSaved() {
        val lzpxf = next(pickFromHome(6, vip = true, 1)) as LzpxfActivity
        idleUntil { backend.imageJobs.lastOrNull() == "hs/6" && !ShadowDialog.getLatestDialog().isShowing }
        lzpxf.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        assertSavedDialog()
        // Alpha 0 at the top-left corner means the saved file kept its transparency.
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(saved()[0]).getPixel(0, 0)))
    }

    @Test
    fun faceMergeSendsBothPictures() {
        val lzpxf = next(pickFromHome(7, vip = true, 1, 2)) as LzpxfActivity
        // The two picks reach the screen as imageUri and imageUri_one, and the two must differ.
        assertEquals(2, listOf(lzpxf.intent.getStringExtra("imageUri"), lzpxf.intent.getStringExtra("imageUri_one")).distinct().size)
        idleUntil { backend.imageJobs.lastOrNull() == "hs/7" && !ShadowDialog.getLatestDialog().isShowing }
        lzpxf.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        assertSavedDialog()
    }

    @Test
    fun livePhotoPlaysAndSavesVideoAndSurvivesRestartWhileWaiting() {
        val picker = pickFromHome(5, vip = true, 1)
        // The picker starts the next activity asynchronously. Once it has, that intent is used to
        // build HzpActivity through a controller, so the test can drive its lifecycle.
        idleUntil { shadowOf(picker).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(HzpActivity::class.java, shadowOf(picker).nextStartedActivity).setup()
        val hzp = controller.get()
        val video = hzp.findViewById<VideoView>(R.id.sv_picture_hzp_video)
        // The activity is paused, stopped and brought back while the job is pending; the video
        // must not be in the started state after that return.
        controller.pause().stop().restart().start().resume()
        assertNotEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        idleUntil { video.visibility == View.VISIBLE }
        // Once the video view shows, its path must name a non-empty file.
        assertTrue(File(shadowOf(video).videoPath).length() > 0)
        hzp.findViewById<View>(R.id.tv_picture_hzp_save).performClick()
        assertSavedDialog()
    }

    @Test
    fun hairstyleSendsPictureShowsAndSavesIt() {
        val bbfx = next(pickFromHome(8, vip = true, 1)) as BbfxActivity
        bbfx.findViewById<View>(R.id.rl_picture_bbfx_zhifa).performClick()
        // Clicking rl_picture_bbfx_zhifa starts the job, and bitmap5 holds the result.
        idleUntil { bbfx.bitmap5 != null }
        bbfx.findViewById<View>(R.id.tv_picture_bbfx_save).performClick()
        assertSavedDialog()
        assertEquals(1, saved().size)
    }

    @Test
    fun vendorErrorShowsFailureAndNothingToSave() {
        val picker = pickFromHome(2, vip = true, 1)
        // The backend property is pointed at base + none/ only after the pick, so only the result
        // screen uses that path; finally puts base back for later tests.
        System.setProperty("showme.backend", backend.base + "none/")
        try {
            val lzpxf = next(picker) as LzpxfActivity
            // The failure toast appears and no dialog is left showing; save then refuses with its
            // own toast.
            idleUntil { ShadowToast.getTextOfLatestToast() == "合成失败" }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            lzpxf.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
            assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())
        } finally {
            System.setProperty("showme.backend", backend.base)
        }
    }

    @Test
    @Config(shadows = [ShadowCapture::class])
    fun aiCameraShotIsColourizedShownAndSaved() {
        frontAndBackCameras()
        // gallery() with no colours only grants storage.
        gallery()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = main(vip = true)
        main.findViewById<View>(R.id.iv_hbss).performClick()
        val camera = next(main) as TakeCamQTBaseActivity
        cameraReady()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        // ll_take becomes visible after the shot, and tv_take_camera_use passes the shot on to
        // PictureHcQTBaseActivity.
        idleUntil { camera.findViewById<View>(R.id.ll_take).visibility == View.VISIBLE }
        camera.findViewById<View>(R.id.tv_take_camera_use).performClick()
        val hc = next(camera) as PictureHcQTBaseActivity
        // savePath is set when the processed result arrives; the backend records the job as
        // colourize.
        idleUntil { hc.savePath != null }
        assertEquals("colourize", backend.imageJobs.last())
        hc.findViewById<View>(R.id.ly_view_unlock_video).performClick()
        val result = next(hc) as ResultCameraQTBaseActivity
        result.findViewById<View>(R.id.tv_complte).performClick()
        // After completing, three idle steps let the save finish; the templates list must then
        // hold exactly hc.savePath.
        idleFor(3)
        assertEquals(listOf(hc.savePath), saved())
        assertEquals("完成", result.findViewById<TextView>(R.id.tv_complte).text)
    }

    @Test
    fun dehazeShowsBeforeAfterAndSavesTheResult() {
        main(vip = true)
        val picture = gallery(Color.GRAY)[0]
        // Type 5 goes straight to PictureHcQTBaseActivity with a grey picture, and the backend
        // records it as dehaze.
        val hc = launch(PictureHcQTBaseActivity::class.java, Intent().putExtra("type", 5).putExtra("imageUri", picture))
        idleUntil { hc.savePath != null }
        assertEquals("dehaze", backend.imageJobs.last())
        hc.findViewById<View>(R.id.ly_view_unlock_video).performClick()
        val enhance = next(hc) as ImgEnhanceQTBaseActivity
        // fl_now is tapped before saving.
        enhance.findViewById<View>(R.id.fl_now).performClick()
        enhance.findViewById<View>(R.id.tv_save).performClick()
        idleFor(3)
        assertEquals(listOf(hc.savePath), saved())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imageProcessErrorClosesWithoutResult() {
        main(vip = true)
        // The job count is taken first, then the stored access token is replaced with unknown.
        val jobs = backend.imageJobs.size
        SPUtils.getInstance().put("access_token", "unknown")
        val hc = launch(PictureHcQTBaseActivity::class.java, Intent().putExtra("type", 1).putExtra("imageUri", gallery(Color.GRAY)[0]))
        idleUntil { hc.isFinishing }
        // The screen finishes without a savePath, and the backend records no new job.
        assertEquals(null, hc.savePath)
        assertEquals(jobs, backend.imageJobs.size)
    }
}
