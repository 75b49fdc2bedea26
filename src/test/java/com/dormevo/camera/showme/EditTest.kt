/*
 * Exercises the editing tools reached from the main screen's Edit tab: the collage, crop,
 * nine-grid, text, sticker and paint editors, the gallery shortcuts, and the VIP check in front of
 * them. setUp registers FakeMediaProvider for MediaStore, grants storage and camera, and gives the
 * session a VIP token; one test lowers it to 0. Source pictures are PNGs with a top colour and a
 * bottom colour, inserted through the content resolver. Results are read back from MediaStore rows
 * under DCIM and judged by size and by sampled colours within a tolerance.
 */
package com.dormevo.camera.showme

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.dialogutils.SuccessfullySavedDialog
import com.dormevo.camera.showme.ui.MainActivity
import com.dormevo.camera.showme.ui.camera.ChoosePictureQTBaseActivity
import com.dormevo.camera.showme.ui.camera.HomeCameraActivity
import com.dormevo.camera.showme.ui.camera.SelectPictureQTBaseVMActivity
import com.dormevo.camera.showme.ui.camera.TakeCamWMActivity
import com.dormevo.camera.showme.ui.camera.PuzzleQTBaseActivity
import com.dormevo.camera.showme.ui.crop.CropView
import com.dormevo.camera.showme.ui.edit.DrawPaintView
import com.dormevo.camera.showme.ui.edit.EditView
import com.dormevo.camera.showme.ui.edit.PhotoEditQTBaseActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics give drawn and decoded bitmaps real pixel values, which the getPixel colour
 * checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditTest : AppTest() {
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() {
        // Inserts, file writes and queries for MediaStore's authority go to this provider, so a
        // picture made in one step can be found in the next.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // VIP is the default so the editors open directly; a test that needs the VIP page lowers
        // it.
        vip(1)
    }

    private fun vip(state: Int) {
        // Each call installs a fresh TokenBean, so the state set last wins.
        UserSessionHolder.getInstance().token = TokenBean().apply { token = "t"; isVip = state }
    }

    /** A [w]×[h] picture in MediaStore, its top half [top] and bottom half [bottom]; returns its path. */
    private fun picture(w: Int, h: Int, top: Int, bottom: Int = top): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // clipRect limits the second fill to rows h/2 and below: for 90×90, rows 0–44 keep top and
        // rows 45–89 get bottom. With the default bottom, the picture is a single colour.
        Canvas(bitmap).apply { drawColor(top); clipRect(0, h / 2, w, h); drawColor(bottom) }
        // uptimeNanos makes each display name distinct, so several pictures inserted in one test
        // don't share a name.
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "pic${SystemClock.uptimeNanos()}.png") }
        val uri = app.contentResolver.insert(images, values)!!
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The DATA column gives the file path the provider assigned; tests pass it as imageUri or
        // delete the file directly.
        return app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
    }

    /** The pictures saved to the album (DCIM), oldest first. */
    private fun album(): List<Bitmap> =
        app.contentResolver.query(images, arrayOf(MediaStore.MediaColumns.DATA), "${MediaStore.MediaColumns.RELATIVE_PATH} LIKE ?", arrayOf("DCIM/%"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) BitmapFactory.decodeFile(c.getString(0)) else null }.toList() }

    /** Clicks the item at [position] of [list], or its child [id]. */
    private fun clickItem(list: RecyclerView, position: Int, id: Int? = null) {
        // Holders exist only after layout, so the item is waited for before it is looked up again
        // and clicked.
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) item else item.findViewById(id)).performClick()
    }

    /**
     * Down time and event time are both 0, with no meta flags; dispatchTouchEvent's result is
     * returned, so a test can check whether the view took the event.
     */
    private fun touch(view: View, action: Int, x: Int, y: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))

    /**
     * Sums the absolute red, green and blue differences and accepts anything under 60, ignoring
     * alpha. A pixel of 250, 5, 5 differs from Color.RED by 15 and counts as near, which leaves
     * room for scaling and compression.
     */
    private fun isNear(pixel: Int, color: Int) =
        Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60

    /** The main screen showing its Edit tab. */
    private fun editTab(): Pair<MainActivity, View> {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_edit).performClick()
        // The Edit tab's fragment is found by the tag tab1 after the tab is clicked; its root view
        // holds every entry the tests use.
        return main to main.supportFragmentManager.findFragmentByTag("tab1")!!.requireView()
    }

    /** Edit tab entry [entry] (or the first item of the list [entry]) → the picker → the newest picture → confirm. */
    private fun tool(entry: Int, choose: (Activity) -> Unit = { clickItem(it.findViewById(R.id.rv), 1, R.id.item_qt_home_choose_pic_gv_iv) }): Activity {
        val (main, tab) = editTab()
        val view = tab.findViewById<View>(entry)
        // An entry that is a RecyclerView opens through its first item; any other view gets a
        // plain click.
        if (view is RecyclerView) clickItem(view, 0) else view.performClick()
        val picker = next(main)
        // The default choose clicks the image of item 1; in the nine-grid step, the crop child of
        // item 0 starts the camera instead.
        choose(picker)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        // The editor gets one idle step to load its picture before it is returned.
        return next(picker).also { idleFor(1) }
    }

    @Test
    fun collageOfTwoPicturesIsSavedAsOneTallerImage() {
        // A 40×30 red picture, then a 40×50 blue one inserted after it.
        picture(40, 30, Color.RED)
        picture(40, 50, Color.BLUE)
        val (main, tab) = editTab()
        tab.findViewById<View>(R.id.home_camera_image_Lengths).performClick()
        val choose = next(main) as ChoosePictureQTBaseActivity
        val list = choose.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        // Both list items are picked, position 0 first.
        clickItem(list, 0, R.id.image)
        clickItem(list, 1, R.id.image)
        choose.findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
        val puzzle = next(choose) as PuzzleQTBaseActivity
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        idleUntil { puzzle.isFinishing }
        // Saving finishes the puzzle screen, shows the success toast and leaves exactly one image
        // under DCIM.
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        val saved = album().single()
        // The parts are stacked at their shared width, 40 wide and 30 + 50 = 80 tall. Blue at y =
        // 10 and red at y = 70 put the blue picture first, in rows 0–49, and the red one in rows
        // 50–79.
        assertEquals(40, saved.width)
        assertEquals(80, saved.height)
        assertTrue(isNear(saved.getPixel(20, 10), Color.BLUE))
        assertTrue(isNear(saved.getPixel(20, 70), Color.RED))
    }

    @Test
    fun choiceSurvivesLeavingAndReturningWhenAChosenPictureIsGone() {
        val gone = picture(40, 30, Color.RED)
        picture(40, 30, Color.BLUE)
        val choose = launch(ChoosePictureQTBaseActivity::class.java)
        val list = choose.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        clickItem(list, 0, R.id.image)
        clickItem(list, 1, R.id.image)
        // The red picture's file is removed while it is selected, and the activity then goes
        // through onRestart with that file gone.
        File(gone).delete()
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(choose)
        clickItem(list, 0, R.id.image)
        clickItem(choose.findViewById(R.id.choose_picture_recycler_checked), 0, R.id.item_qt_home_choose_pic_gv_btn)
        // After one more toggle in the list and one removal from the checked row, the selected
        // count must read 0.
        assertEquals("0", choose.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
    }

    @Test
    fun failedCollageShowsNoSuccess() {
        // One real path and one path with no file behind it are handed to the collage screen
        // directly.
        val intent = Intent(app, PuzzleQTBaseActivity::class.java)
            .putStringArrayListExtra("imageUriList", arrayListOf(picture(40, 30, Color.RED), "/no/such.png"))
        val puzzle = launch(PuzzleQTBaseActivity::class.java, intent)
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("图片过大，请重新选择图片", ShadowToast.getTextOfLatestToast())
        // On failure the screen shows the error toast, stays open and writes nothing under DCIM.
        assertFalse(puzzle.isFinishing)
        assertTrue(album().isEmpty())
    }

    @Test
    fun freeCropSavesTheCroppedAreaAndNineGridOfANewShotSavesNine() {
        // 90×90, with red in rows 0–44 and blue in rows 45–89.
        picture(90, 90, Color.RED, Color.BLUE)
        val crop = tool(R.id.ll_cj)
        val view = crop.findViewById<CropView>(R.id.crop_view)
        // The drag starts at the crop view's t value, centred between l and r, and ends halfway
        // between t and b.
        touch(view, MotionEvent.ACTION_DOWN, (view.l + view.r) / 2, view.t)
        touch(view, MotionEvent.ACTION_MOVE, (view.l + view.r) / 2, (view.t + view.b) / 2)
        crop.findViewById<View>(R.id.iv_button_save).performClick()
        val cut = album().single()
        // The saved cut must be twice as wide as it is tall, within 2 px, with blue at its centre,
        // so only the blue lower half is kept.
        assertEquals(cut.width.toFloat(), cut.height * 2f, 2f)
        assertTrue(isNear(cut.getPixel(cut.width / 2, cut.height / 2), Color.BLUE))
        // Saving the crop also shows SuccessfullySavedDialog.
        assertTrue((ShadowDialog.getLatestDialog() as SuccessfullySavedDialog).isShowing)

        val nine = tool(R.id.ll_9gg) { picker ->
            clickItem(picker.findViewById(R.id.rv), 0, R.id.item_qt_home_choose_pic_gv_crop)
            // In the nine-grid picker, item 0's crop child starts TakeCamWMActivity for a result
            // with isTake set. The test answers with the path of a new 60×30 green picture, which
            // becomes the picture to split.
            val shot = shadowOf(picker).nextStartedActivityForResult
            assertEquals(TakeCamWMActivity::class.java.name, shot.intent.component!!.className)
            assertTrue(shot.intent.getBooleanExtra("isTake", false))
            shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", picture(60, 30, Color.GREEN)))
        }
        nine.findViewById<View>(R.id.iv_button_save).performClick()
        // drop(1) skips the crop saved earlier; all nine parts must be green at their top-left and
        // share one width.
        val parts = album().drop(1)
        assertEquals(9, parts.size)
        assertTrue(parts.all { isNear(it.getPixel(0, 0), Color.GREEN) && it.width == parts[0].width })
    }

    @Test
    fun textStickerAndPaintEndUpInTheSavedImage() {
        picture(60, 60, Color.BLUE)
        val orange = Color.parseColor("#FF7C4A")
        val text = tool(R.id.ll_wz)
        // The text Hi gets the colour at item 2 of the colour list before it is confirmed and
        // saved.
        text.findViewById<EditText>(R.id.et_text_content).setText("Hi")
        clickItem(text.findViewById(R.id.recycler_view), 2)
        text.findViewById<View>(R.id.iv_sure).performClick()
        text.findViewById<View>(R.id.tv_save).performClick()
        // The source is pure blue with a red value of 0, so the more than 20 pixels with red above
        // 128 can only come from the text.
        assertTrue(pixels(album().last()).count { Color.red(it) > 128 } > 20)

        // tool() opens this list entry through its first item.
        val sticker = tool(R.id.recycler_jmtz_list)
        clickItem(sticker.findViewById(R.id.recycler_view2), 0)
        sticker.findViewById<View>(R.id.tv_save).performClick()
        val withSticker = album().last()
        val stickerColor = BitmapFactory.decodeResource(app.resources, R.mipmap.sticker1).getPixel(0, 0)
        // The sticker at item 0 must cover the image centre, matched against the top-left pixel of
        // R.mipmap.sticker1.
        assertTrue(isNear(withSticker.getPixel(withSticker.width / 2, withSticker.height / 2), stickerColor))

        val paint = tool(R.id.ll_hb)
        // Stroke width 20 from the seek bar, and the colour at item 2, which is expected to be
        // #FF7C4A.
        paint.findViewById<SeekBar>(R.id.seekbar).progress = 20
        clickItem(paint.findViewById(R.id.recycler_view3), 2)
        val board = paint.findViewById<DrawPaintView>(R.id.draw_paint_view)
        idleFor(1)
        // A horizontal drag through the board's vertical middle, 5 px in from each end.
        touch(board, MotionEvent.ACTION_DOWN, board.l + 5, (board.t + board.b) / 2)
        touch(board, MotionEvent.ACTION_MOVE, board.r - 5, (board.t + board.b) / 2)
        board.draw(Canvas(Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888))) // the frame the screen would draw
        paint.findViewById<View>(R.id.tv_save).performClick()
        val withStroke = album().last()
        // Counts orange pixels down the image's centre column; a width-20 stroke crossing it has
        // to give at least 15.
        val column = (0 until withStroke.height).count { isNear(withStroke.getPixel(withStroke.width / 2, it), orange) }
        assertTrue("stroke $column px wide", column >= 15)
        // One image each from the text, sticker and paint saves.
        assertEquals(3, album().size)
    }

    /**
     * Opens the editor straight on a picture, skipping the tab and the picker; edit_type chooses
     * the tool it shows.
     */
    private fun editor(type: Int, picture: String) = launch(PhotoEditQTBaseActivity::class.java,
        Intent(app, PhotoEditQTBaseActivity::class.java).putExtra("edit_type", type).putExtra("imageUri", picture)).also { idleFor(1) }

    @Test
    fun clearedTextIsNotDraggedByTheNextTouch() {
        val text = editor(1, picture(60, 60, Color.BLUE))
        val view = text.findViewById<EditView>(R.id.crop_view)
        text.findViewById<EditText>(R.id.et_text_content).setText("Hi")
        text.findViewById<View>(R.id.iv_sure).performClick()
        // One frame is drawn off screen before the touches, as the paint test does for its board.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        // The text is grabbed at textCenterX and textCenterY and moved 5 px.
        touch(view, MotionEvent.ACTION_DOWN, view.textCenterX, view.textCenterY)
        touch(view, MotionEvent.ACTION_MOVE, view.textCenterX + 5, view.textCenterY)
        text.findViewById<View>(R.id.iv_clear).performClick()
        touch(view, MotionEvent.ACTION_DOWN, 10, 10)
        // After iv_clear, a new touch at 10, 10 moving to 20, 20 must still be taken by the view,
        // with dispatchTouchEvent returning true.
        assertTrue(touch(view, MotionEvent.ACTION_MOVE, 20, 20))
    }

    @Test
    fun undecodablePictureOpensAndItsSaveSaysItFailed() {
        val bad = File(app.filesDir, "bad.jpg").apply { writeText("no image") }
        // A file holding plain text opens in edit type 3; the screen still opens, and its save
        // shows the failure toast.
        val paint = editor(3, bad.path)
        paint.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("保存失败了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun galleriesLeadToThePickerAndTheCamera() {
        val (main, tab) = editTab()
        tab.findViewById<View>(R.id.tv_jmtz_more).performClick()
        val stickers = next(main)
        // Item 3 of the sticker gallery must start SelectPictureQTBaseVMActivity with type 14.
        clickItem(stickers.findViewById(R.id.recycler_sticker_watermark), 3)
        val picker = shadowOf(stickers).nextStartedActivity
        assertEquals(SelectPictureQTBaseVMActivity::class.java.name, picker.component!!.className)
        assertEquals(14, picker.getIntExtra("type", 0))

        tab.findViewById<View>(R.id.tv_xksy_more).performClick()
        val watermarks = next(main)
        // Item 5 of the watermark gallery must start HomeCameraActivity.
        clickItem(watermarks.findViewById(R.id.recycler_sticker_watermark), 5)
        assertEquals(HomeCameraActivity::class.java.name, shadowOf(watermarks).nextStartedActivity.component!!.className)
    }

    @Test
    fun nonVipConfirmOpensTheVipPage() {
        // With isVip at 0, both the collage start button and the tool picker's confirm lead to
        // VipOpenConfirmActivity instead of an editor.
        vip(0)
        picture(40, 30, Color.RED)
        picture(40, 30, Color.BLUE)
        val (main, tab) = editTab()
        tab.findViewById<View>(R.id.home_camera_image_Lengths).performClick()
        val choose = next(main)
        val list = choose.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        clickItem(list, 0, R.id.image)
        clickItem(list, 1, R.id.image)
        choose.findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
        assertTrue(next(choose) is VipOpenConfirmActivity)

        tab.findViewById<View>(R.id.ll_cj).performClick()
        val picker = next(main)
        clickItem(picker.findViewById(R.id.rv), 1, R.id.item_qt_home_choose_pic_gv_iv)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(next(picker) is VipOpenConfirmActivity)
    }

    /**
     * Copies the pixels row by row into a list for counting, with the bitmap's width as the
     * stride.
     */
    private fun pixels(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }.asList()
}
