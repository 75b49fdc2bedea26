/*
 * Hosts a photo editor screen that runs in one of three modes, chosen by the "edit_type" intent
 * extra: 1 places text over the image in an EditView, 2 places stickers in a StickerView, and 3
 * paints or erases in a DrawPaintView. initV reads the extras and shows only the chosen mode's
 * editing view and bottom bar. It then hands the image string to that view once layout is done,
 * and wires a selector list whose clicks change a color or add a sticker. Saving asks the visible
 * view for its composed bitmap, writes it through FileUtils, asks the media scanner to index the
 * file, frees the bitmaps and shows a success dialog.
 */
package com.dormevo.camera.showme.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.SuccessfullySavedDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

/**
 * Mode state lives in edit_type and iamgeUris, both set once in initV. The color and sticker lists
 * are built at construction, before any view exists.
 */
class PhotoEditQTBaseActivity : QTBaseActivity() {
    /**
     * Palette used by the text-color adapter in mode 1 and the brush adapter in mode 3. The click
     * handlers toggle isSelect on these same objects, so after any click exactly one entry is
     * marked selected.
     */
    var colorDatas: MutableList<TextColorBean> = ArrayList<TextColorBean>()
    /**
     * Drawable ids offered in the sticker list, in display order. The id itself is what a click
     * hands to addSticker.
     */
    var stickerDatas: MutableList<Int> = ArrayList<Int>()

    init {

        // Only this first entry starts selected, so the list opens with it highlighted. A click on
        // an entry that is already selected is ignored by the click handlers.
        colorDatas.add(TextColorBean(true, "#ffffff"))
        colorDatas.add(TextColorBean(false, "#FF9C8D"))
        colorDatas.add(TextColorBean(false, "#FF7C4A"))
        colorDatas.add(TextColorBean(false, "#71C297"))
        colorDatas.add(TextColorBean(false, "#5FCAF9"))
        colorDatas.add(TextColorBean(false, "#BF87A7"))
        colorDatas.add(TextColorBean(false, "#C3528C"))
        colorDatas.add(TextColorBean(false, "#008EC7"))
        colorDatas.add(TextColorBean(false, "#7BB7D2"))
        colorDatas.add(TextColorBean(false, "#FF9E6B"))
        colorDatas.add(TextColorBean(false, "#6CC5BD"))
        colorDatas.add(TextColorBean(false, "#DFB9CB"))
        colorDatas.add(TextColorBean(false, "#FFC7A6"))
        colorDatas.add(TextColorBean(false, "#D2A351"))
        colorDatas.add(TextColorBean(false, "#ABE5E5"))
        colorDatas.add(TextColorBean(false, "#F0E8D6"))
        colorDatas.add(TextColorBean(false, "#007E81"))
        colorDatas.add(TextColorBean(false, "#7B83D2"))

        // Sticker drawable resource ids
        stickerDatas.add(R.mipmap.sticker1)
        stickerDatas.add(R.mipmap.sticker20)
        stickerDatas.add(R.mipmap.sticker31)
        stickerDatas.add(R.mipmap.sticker34)
        stickerDatas.add(R.mipmap.sticker5)
        stickerDatas.add(R.mipmap.sticker6)
        stickerDatas.add(R.mipmap.sticker7)
        stickerDatas.add(R.mipmap.sticker8)
        stickerDatas.add(R.mipmap.sticker9)
        stickerDatas.add(R.mipmap.sticker10)
        stickerDatas.add(R.mipmap.sticker11)
        stickerDatas.add(R.mipmap.sticker12)
        stickerDatas.add(R.mipmap.sticker13)
        stickerDatas.add(R.mipmap.sticker14)
        stickerDatas.add(R.mipmap.sticker15)
        stickerDatas.add(R.mipmap.sticker16)
        stickerDatas.add(R.mipmap.sticker17)
        stickerDatas.add(R.mipmap.sticker18)
        stickerDatas.add(R.mipmap.sticker19)
        stickerDatas.add(R.mipmap.sticker21)
        stickerDatas.add(R.mipmap.sticker22)
        stickerDatas.add(R.mipmap.sticker23)
        stickerDatas.add(R.mipmap.sticker24)
        stickerDatas.add(R.mipmap.sticker25)
        stickerDatas.add(R.mipmap.sticker26)
        stickerDatas.add(R.mipmap.sticker27)
        stickerDatas.add(R.mipmap.sticker28)
        stickerDatas.add(R.mipmap.sticker29)
        stickerDatas.add(R.mipmap.sticker3)
        stickerDatas.add(R.mipmap.sticker32)
    }

    /**
     * Layout that supplies every view id looked up below.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_photo_edit
    }

    override fun initD() {
    }

    /**
     * Selects the mode. It defaults to 1 when the intent carries no extra. Any value other than 1,
     * 2 or 3 matches no branch in initV or save, so nothing is set up and nothing is saved.
     */
    var edit_type = 1
    /**
     * Image location, passed as a raw string to whichever editing view is active.
     */
    var iamgeUris = ""

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        edit_type = intent.getIntExtra("edit_type", 1)
        // The !! throws here when the "imageUri" extra is missing, so every caller must supply it.
        iamgeUris = intent.getStringExtra("imageUri")!!

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })

        // Confirm copies the typed text into the EditView only in mode 1, and only when the field
        // is not empty. In the other modes the button does nothing.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_sure), object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (edit_type) {
                    1 -> {
                        val s = findViewById<EditText>(R.id.et_text_content).text.toString()
                        if (!s.isNullOrEmpty()) {
                            findViewById<EditView>(R.id.crop_view).setText(s)
                        }
                    }
                }
            }
        })
        // Clear wipes the EditView only in mode 1, and only while the text field still holds text.
        // With an empty field, a tap leaves the EditView as it is.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_clear), object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (edit_type) {
                    1 -> {
                        val s = findViewById<EditText>(R.id.et_text_content).text.toString()
                        if (!s.isNullOrEmpty()) {
                            findViewById<EditView>(R.id.crop_view).clearAll()
                        }
                    }
                }
            }
        })


        // Closes the screen without saving, so unsaved edits are dropped.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        // Each branch shows its own editing view and bottom bar and hides the other two pairs.
        // This keeps one editor visible, and save() reads from the view of the same mode. The
        // title is set to the mode's label.
        when (edit_type) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.VISIBLE
                findViewById<EditView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<StickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<DrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE

                findViewById<TextView>(R.id.tv_title).text = "文字"

                // post queues these calls to run after the current UI work, so the EditView gets
                // its mode and image after it has been laid out rather than during initV.
                findViewById<EditView>(R.id.crop_view).post {
                    findViewById<EditView>(R.id.crop_view).setEditType(edit_type)
                    findViewById<EditView>(R.id.crop_view).setImgUris(iamgeUris)
                }

                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL

                findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
                var qTTextColorSelectAdapter = QTTextColorSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).adapter = qTTextColorSelectAdapter
                // Single-select logic: it clears isSelect on every item, marks the tapped one,
                // passes its color string to the EditView and redraws the whole list. For example,
                // tapping position 3 leaves only colorDatas[3] selected.
                qTTextColorSelectAdapter.setOnItemClickListener { adapter, view, position ->
                    var colorInfo = adapter.data.get(position) as TextColorBean
                    // The !! throws if an item's isSelect is null. All entries built in init set
                    // it.
                    if (!colorInfo.isSelect!!) {
                        for (colorInfo2 in adapter.data) {
                            (colorInfo2 as TextColorBean).isSelect = false
                        }
                        colorInfo.isSelect = true
                        findViewById<EditView>(R.id.crop_view).setTextColor(colorInfo.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }

                qTTextColorSelectAdapter.setNewInstance(colorDatas)

            }

            2 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<EditView>(R.id.crop_view).visibility = View.GONE
                findViewById<StickerView>(R.id.sticker_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.VISIBLE
                findViewById<DrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE

                findViewById<TextView>(R.id.tv_title).text = "贴纸"
                // Same deferral as mode 1: the image string reaches the StickerView after layout.
                findViewById<StickerView>(R.id.sticker_view).post(Runnable {
                    findViewById<StickerView>(R.id.sticker_view).setImgUris(iamgeUris)
                })

                val linearLayoutManager3 = LinearLayoutManager(this)
                linearLayoutManager3.orientation = RecyclerView.HORIZONTAL

                findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = linearLayoutManager3
                var qTStickerSelectAdapter = QTStickerSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view2).adapter = qTStickerSelectAdapter
                // A sticker click reads the drawable id at that position and ends in addSticker on
                // either side of the check below.
                qTStickerSelectAdapter.setOnItemClickListener { adapter, view, position ->
                    var resource = adapter.data.get(position) as Int
                    var add = false

                    // The first pick of these stickers is recorded
                    when (resource) {
                        // For these six ids, add is the inverse of the stored flag as read before
                        // this pick, and the flag is then written as true. Once a pick of
                        // sticker10 has been recorded, later picks read true and add stays false.
                        // Any other id leaves add false.
                        R.mipmap.sticker10 -> {
                            add = !MmkvUtil.getBoolean("sticker_10")
                            MmkvUtil.set("sticker_10", true)
                        }
                        R.mipmap.sticker11 -> {
                            add = !MmkvUtil.getBoolean("sticker_11")
                            MmkvUtil.set("sticker_11", true)
                        }
                        R.mipmap.sticker12 -> {
                            add = !MmkvUtil.getBoolean("sticker_12")
                            MmkvUtil.set("sticker_12", true)
                        }
                        R.mipmap.sticker7 -> {
                            add = !MmkvUtil.getBoolean("sticker_7")
                            MmkvUtil.set("sticker_7", true)
                        }
                        R.mipmap.sticker8 -> {
                            add = !MmkvUtil.getBoolean("sticker_8")
                            MmkvUtil.set("sticker_8", true)
                        }
                        R.mipmap.sticker9 -> {
                            add = !MmkvUtil.getBoolean("sticker_9")
                            MmkvUtil.set("sticker_9", true)
                        }
                    }

                    if (add) {
                        addSticker(resource)
                    } else {
                        addSticker(resource)
                    }
                }

                qTStickerSelectAdapter.setNewInstance(stickerDatas)

            }

            3 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<EditView>(R.id.crop_view).visibility = View.GONE
                findViewById<StickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<DrawPaintView>(R.id.draw_paint_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_title).text = "画笔"

                // Same deferral: the DrawPaintView gets the image string after layout.
                findViewById<DrawPaintView>(R.id.draw_paint_view).post(Runnable {
                    findViewById<DrawPaintView>(R.id.draw_paint_view).setImgUris(iamgeUris)
                })


                // Uses the Anko listener DSL. Each progress change is forwarded to
                // PhotoEditQTBaseActivityInitVClosure10x1, built with this activity.
                findViewById<SeekBar>(R.id.seekbar).onSeekBarChangeListener {
                    onProgressChanged(PhotoEditQTBaseActivityInitVClosure10x1(this@PhotoEditQTBaseActivity))
                }

                // The button label doubles as the eraser state. "擦除" switches the view into eraser
                // mode and relabels the button "退出擦除"; tapping that label switches back. A label
                // that matches neither string leaves everything unchanged.
                findViewById<TextView>(R.id.tv_eraser).setOnClickListener {
                    if (findViewById<TextView>(R.id.tv_eraser).text == "擦除") {
                        findViewById<DrawPaintView>(R.id.draw_paint_view).setEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "退出擦除"
                    } else if (findViewById<TextView>(R.id.tv_eraser).text == "退出擦除") {
                        findViewById<DrawPaintView>(R.id.draw_paint_view).setUnEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "擦除"
                    }
                }

                // Horizontal grid with span 2: items fill two rows and the list scrolls sideways.
                val linearLayoutManager1 = GridLayoutManager(this, 2)
                linearLayoutManager1.orientation = RecyclerView.HORIZONTAL

                findViewById<RecyclerView>(R.id.recycler_view3).layoutManager = linearLayoutManager1
                var qTDrawPaintSelectAdapter = QTDrawPaintSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view3).adapter = qTDrawPaintSelectAdapter
                // Same single-select logic as the text palette, except that the chosen string goes
                // to the DrawPaintView's setTextColor.
                qTDrawPaintSelectAdapter.setOnItemClickListener { adapter, view, position ->
                    var colorInfo = adapter.data.get(position) as TextColorBean
                    if (!colorInfo.isSelect!!) {
                        for (colorInfo2 in adapter.data) {
                            (colorInfo2 as TextColorBean).isSelect = false
                        }
                        colorInfo.isSelect = true
                        findViewById<DrawPaintView>(R.id.draw_paint_view).setTextColor(colorInfo.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }

                // Reuses the same colorDatas instance as mode 1. initV runs a single branch, so
                // the shared isSelect flags back only one adapter at a time.
                qTDrawPaintSelectAdapter.setNewInstance(colorDatas)
            }
        }

    }

    /**
     * Returns quietly when the StickerView accepts the id. A false return from addResouceId shows
     * a toast saying at most 10 stickers can be added.
     */
    private fun addSticker(resource: Int) {
        if (!findViewById<StickerView>(R.id.sticker_view).addResouceId(resource)) {
            ToastUtils.showLong("最多添加10张贴图")
        }
    }

    /**
     * Each mode reads cropBitmap from its own view. A null result shows "保存失败了" (save failed) and
     * keeps the view intact. Otherwise the bitmap is written, its pixels are freed, the view's own
     * recycle() runs, and then the dialog appears.
     */
    private fun save() {
        if (edit_type == 1) {
            val cropBitmap = findViewById<EditView>(R.id.crop_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                // This must stay after saveBitmapAlbum: a bitmap that is recycled first can no
                // longer be written by FileUtils.
                cropBitmap.recycle()
                findViewById<EditView>(R.id.crop_view).recycle()
                successfullySaved()
            } else {
                ToastUtils.showLong("保存失败了")
            }
        } else if (edit_type == 2) {
            val cropBitmap = findViewById<StickerView>(R.id.sticker_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                cropBitmap.recycle()
                findViewById<StickerView>(R.id.sticker_view).recycle()
                successfullySaved()
            } else {
                ToastUtils.showLong("保存失败了")
            }

        } else if (edit_type == 3) {
            val cropBitmap = findViewById<DrawPaintView>(R.id.draw_paint_view).cropBitmap
            if (cropBitmap != null) {
                saveBitmapAlbum(cropBitmap)
                cropBitmap.recycle()
                findViewById<DrawPaintView>(R.id.draw_paint_view).recycle()
                successfullySaved()
            } else {
                ToastUtils.showLong("保存失败了")
            }
        }
    }

    private fun saveBitmapAlbum(bitmap: Bitmap?) {
        val saveBitmap = FileUtils.saveBitmap(bitmap, this)
        try {
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$saveBitmap")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Created on the first successful save and then kept, so later saves show the same dialog
     * again.
     */
    var successfullySavedDialog: SuccessfullySavedDialog? = null

    private fun successfullySaved() {
        if (null == successfullySavedDialog) {
            successfullySavedDialog = SuccessfullySavedDialog(this)
        }
        successfullySavedDialog!!.show()
    }

}
