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
import androidx.recyclerview.widget.RecyclerView
import app.sticker.overlay.editor.session.UserSessionHolder
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.ui.camera.ChoosePictureQTBaseActivity
import com.dormevo.camera.showme.ui.camera.PuzzleQTBaseActivity
import com.dormevo.camera.showme.ui.crop.CropQTBaseActivity
import com.dormevo.camera.showme.ui.crop.CropView
import com.dormevo.camera.showme.ui.edit.DrawPaintView
import com.dormevo.camera.showme.ui.edit.PhotoEditQTBaseActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        vip(1)
    }

    private fun vip(state: Int) {
        UserSessionHolder.getInstance().token = TokenBean().apply { token = "t"; isVip = state }
    }

    /** A [w]×[h] picture in MediaStore, its top half [top] and bottom half [bottom]; returns its path. */
    private fun picture(w: Int, h: Int, top: Int, bottom: Int = top): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(top); clipRect(0, h / 2, w, h); drawColor(bottom) }
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "pic${SystemClock.uptimeNanos()}.png") }
        val uri = app.contentResolver.insert(images, values)!!
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
    }

    /** The pictures saved to the album (DCIM), oldest first. */
    private fun album(): List<Bitmap> =
        app.contentResolver.query(images, arrayOf(MediaStore.MediaColumns.DATA), "${MediaStore.MediaColumns.RELATIVE_PATH} LIKE ?", arrayOf("DCIM/%"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) BitmapFactory.decodeFile(c.getString(0)) else null }.toList() }

    /** Clicks the item at [position] of [list], or its child [id]. */
    private fun clickItem(list: RecyclerView, position: Int, id: Int? = null) {
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) item else item.findViewById(id)).performClick()
    }

    private fun touch(view: View, action: Int, x: Int, y: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))

    private fun isNear(pixel: Int, color: Int) =
        Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60

    private fun <T : Activity> tool(cls: Class<T>, vararg extras: Pair<String, Int>, path: String): T {
        val intent = Intent(app, cls).putExtra("imageUri", path)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return launch(cls, intent).also { idleFor(1) }
    }

    private fun savedDialogShown() = ShadowDialog.getLatestDialog()?.isShowing == true

    @Test
    fun collageOfTwoPicturesIsSavedAsOneTallerImage() {
        picture(40, 30, Color.RED)
        picture(40, 50, Color.BLUE)
        val choose = launch(ChoosePictureQTBaseActivity::class.java)
        val list = choose.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        clickItem(list, 0, R.id.image)
        clickItem(list, 1, R.id.image)
        choose.findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
        val puzzle = next(choose) as PuzzleQTBaseActivity
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        idleUntil { puzzle.isFinishing }
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        val saved = album().single()
        assertEquals(40, saved.width)
        assertEquals(80, saved.height)
        assertTrue(isNear(saved.getPixel(20, 10), Color.BLUE))
        assertTrue(isNear(saved.getPixel(20, 70), Color.RED))
    }

    @Test
    fun failedCollageShowsNoSuccess() {
        val intent = Intent(app, PuzzleQTBaseActivity::class.java)
            .putStringArrayListExtra("imageUriList", arrayListOf(picture(40, 30, Color.RED), "/no/such.png"))
        val puzzle = launch(PuzzleQTBaseActivity::class.java, intent)
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("图片过大，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertFalse(puzzle.isFinishing)
        assertTrue(album().isEmpty())
    }

    @Test
    fun freeCropSavesTheCroppedAreaAndNineGridSavesNine() {
        val path = picture(90, 90, Color.RED, Color.BLUE)
        val crop = tool(CropQTBaseActivity::class.java, "crop_type" to 1, path = path)
        val view = crop.findViewById<CropView>(R.id.crop_view)
        touch(view, MotionEvent.ACTION_DOWN, (view.l + view.r) / 2, view.t)
        touch(view, MotionEvent.ACTION_MOVE, (view.l + view.r) / 2, (view.t + view.b) / 2)
        crop.findViewById<View>(R.id.iv_button_save).performClick()
        val cut = album().single()
        assertEquals(cut.width.toFloat(), cut.height * 2f, 2f)
        assertTrue(isNear(cut.getPixel(cut.width / 2, cut.height / 2), Color.BLUE))
        assertTrue(savedDialogShown())

        tool(CropQTBaseActivity::class.java, "crop_type" to 9, path = path)
            .findViewById<View>(R.id.iv_button_save).performClick()
        val parts = album().drop(1)
        assertEquals(9, parts.size)
        assertEquals(cut.width / 3f, parts[0].width.toFloat(), 1f)
    }

    @Test
    fun textStickerAndPaintEndUpInTheSavedImage() {
        val path = picture(60, 60, Color.BLUE)
        val orange = Color.parseColor("#FF7C4A")
        val text = tool(PhotoEditQTBaseActivity::class.java, "edit_type" to 1, path = path)
        text.findViewById<EditText>(R.id.et_text_content).setText("Hi")
        clickItem(text.findViewById(R.id.recycler_view), 2)
        text.findViewById<View>(R.id.iv_sure).performClick()
        text.findViewById<View>(R.id.tv_save).performClick()
        val withText = album().last()
        assertTrue(pixels(withText).count { Color.red(it) > 128 } > 20)

        val sticker = tool(PhotoEditQTBaseActivity::class.java, "edit_type" to 2, path = path)
        clickItem(sticker.findViewById(R.id.recycler_view2), 0)
        sticker.findViewById<View>(R.id.tv_save).performClick()
        val withSticker = album().last()
        val stickerColor = BitmapFactory.decodeResource(app.resources, R.mipmap.sticker1).getPixel(0, 0)
        assertTrue(isNear(withSticker.getPixel(withSticker.width / 2, withSticker.height / 2), stickerColor))

        val paint = tool(PhotoEditQTBaseActivity::class.java, "edit_type" to 3, path = path)
        paint.findViewById<SeekBar>(R.id.seekbar).progress = 20
        clickItem(paint.findViewById(R.id.recycler_view3), 2)
        val board = paint.findViewById<DrawPaintView>(R.id.draw_paint_view)
        idleFor(1)
        touch(board, MotionEvent.ACTION_DOWN, board.l + 5, (board.t + board.b) / 2)
        touch(board, MotionEvent.ACTION_MOVE, board.r - 5, (board.t + board.b) / 2)
        board.draw(Canvas(Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888))) // the frame the screen would draw
        paint.findViewById<View>(R.id.tv_save).performClick()
        val withStroke = album().last()
        val column = (0 until withStroke.height).count { isNear(withStroke.getPixel(withStroke.width / 2, it), orange) }
        assertTrue("stroke $column px wide", column >= 15)
        assertEquals(3, album().size)
    }

    @Test
    fun nonVipConfirmOpensTheVipPage() {
        vip(0)
        picture(40, 30, Color.RED)
        picture(40, 30, Color.BLUE)
        val choose = launch(ChoosePictureQTBaseActivity::class.java)
        val list = choose.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        clickItem(list, 0, R.id.image)
        clickItem(list, 1, R.id.image)
        choose.findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
        assertTrue(next(choose) is VipOpenConfirmActivity)
    }

    private fun pixels(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }.asList()
}
