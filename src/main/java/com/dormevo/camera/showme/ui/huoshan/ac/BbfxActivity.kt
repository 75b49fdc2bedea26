/*
 * Shows one picture, whose file path arrives in the launching Intent, and lets the user switch
 * between the original and five generated variants, then save the selected one. Tapping a tile
 * sets imageType and calls toCreateComicImage, which shows the cached bitmap for that type or
 * starts loadRxml. loadRxml compresses the file with Luban, Base64-encodes it and passes it to
 * HSUtils.loadHS with a BbfxActivityLoadRxmlClosure. loadFinish decodes the returned Base64 image
 * into the matching bitmap slot. The save button runs toPictureComposition, which either copies
 * the original file or saves the cached variant through savePicture.
 */
package com.dormevo.camera.showme.ui.huoshan.ac

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.SuccessfullySavedDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.huoshan.HSUtils
import com.dormevo.camera.showme.ui.huoshan.YJLoadingDialog
import com.dormevo.camera.showme.util.Base64Util
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.bumptech.glide.Glide
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File
import java.util.ArrayList

class BbfxActivity : QTBaseActivity() {
    /**
     * Selected variant: 0 is the original picture and 1 to 5 map one-to-one onto bitmap1 to
     * bitmap5 and the view_select_N indicators.
     */
    private var imageType = 0
    /**
     * File path of the source picture; Glide loads it directly, and FileUtils also reads it for
     * saving and compression.
     */
    private var imageUris: String? = null
    /**
     * Cached results, one per variant type; a non-null slot is reused so the same variant is not
     * requested twice.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    /**
     * Read from the Intent (default 1) and passed unchanged as the first argument of
     * HSUtils.loadHS.
     */
    private var homeDisplayType = 1

    private var yjLoadingDialog: YJLoadingDialog? = null
    private var successfullySavedDialog: SuccessfullySavedDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_picture_bbfx
    }

    override fun initD() {}

    /**
     * Reads the Intent, shows the original in both image views, marks type 0 as selected and wires
     * the save, close and six variant tiles.
     */
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all))

        intent?.let {
            homeDisplayType = it.getIntExtra("homeDisplayType", 1)
            imageUris = it.getStringExtra("imageUri")
        }

        // Main preview; each later variant switch replaces what this view shows.
        Glide.with(this)
            .load(imageUris)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

        // Fixed thumbnail of the original on the type-0 tile; the placeholder shows until Glide
        // finishes loading.
        Glide.with(this)
            .load(imageUris)
            .placeholder(R.drawable.dongtai5_img)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_yuantu))

        imageType = 0

        // Must follow the imageType reset so that only the type-0 indicator is visible at start.
        initSelect()

        val tvSave = findViewById<TextView>(R.id.tv_picture_bbfx_save)
        // Each variant tile sets imageType before calling toCreateComicImage, because that method
        // and the ones it calls all read the field instead of taking a parameter.
        RxUtils.doubleClick(tvSave, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })

        val tvClose = findViewById<ImageView>(R.id.iv_picture_bbfx_close)
        tvClose.setOnClickListener { finish() }

        val rlYuantu = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_yuantu)
        RxUtils.doubleClick(rlYuantu, object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 0
                toCreateComicImage()
            }
        })

        val rlLiuhai = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuhai)
        RxUtils.doubleClick(rlLiuhai, object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 1
                toCreateComicImage()
            }
        })

        val rlChangfa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_changfa)
        RxUtils.doubleClick(rlChangfa, object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 2
                toCreateComicImage()
            }
        })

        val rlLiuchang = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuchang)
        RxUtils.doubleClick(rlLiuchang, object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 3
                toCreateComicImage()
            }
        })

        val rlZengfa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zengfa)
        RxUtils.doubleClick(rlZengfa, object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 4
                toCreateComicImage()
            }
        })

        val rlZhifa = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zhifa)
        RxUtils.doubleClick(rlZhifa, object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 5
                toCreateComicImage()
            }
        })
    }

    /**
     * Makes exactly one of the six indicators visible, the one whose index equals imageType; any
     * other value hides all six.
     */
    private fun initSelect() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (imageType == 5) View.VISIBLE else View.GONE
    }

    //图片合成
    private fun toPictureComposition() {
        // Types 1 to 5 save the cached bitmap, and a null slot (variant not generated yet) ends in
        // the failure toast inside savePicture.
        when (imageType) {
            1 -> {
                savePicture(bitmap1)
            }

            2 -> {
                savePicture(bitmap2)
            }

            3 -> {
                savePicture(bitmap3)
            }

            4 -> {
                savePicture(bitmap4)
            }

            5 -> {
                savePicture(bitmap5)
            }

            // The original is read back from its path, decoded and written again as a new file,
            // then announced to the media scanner; unlike savePicture it is not added to the
            // "templates" list.
            0 -> {
                val path = FileUtils.saveBitmap(
                    FileUtils.bytes2Bitmap(
                        FileUtils
                            .readFileByBytes(imageUris)
                    ), this
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
                successfullySaved()
            }
        }
    }

    /**
     * Refreshes the indicators for the new imageType and clears the main preview before the new
     * image or request starts.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
    }

    //生成动漫形象
    private fun toCreateComicImage() {
        // Clearing first means the preview stays empty while a new variant is being generated
        // instead of showing the previous one.
        resetui()
        when (imageType) {
            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap1)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap2)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap3)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap4)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap5)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            0 -> {
                Glide.with(this)
                    .load(imageUris)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }
    }

    /**
     * Writes the bitmap to a file, asks the media scanner to index it, prepends its path to the
     * "templates" list in SharedPreUtils and opens the saved dialog.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val path = FileUtils.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
                // The stored list is read, changed and written back, so the newest saved path
                // always ends up at index 0.
                var templates = SharedPreUtils.getInstance()
                    .getDataList<String>("templates")

                // With an empty list a fresh list is built; e.g. stored [a, b] becomes [new, a,
                // b], and an empty list becomes [new].
                if (templates.size > 0) {
                    // If saveBitmap returns a null path, the !! throws here or below and the catch
                    // reports the failure.
                    templates.add(0, path!!)
                } else {
                    val list = ArrayList<String>()
                    list.add(path!!)
                    templates = list
                }

                // Overwrites the whole "templates" entry with the updated list.
                SharedPreUtils.getInstance()
                    .setDataList<Any?>("templates", templates)

                successfullySaved()
            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    //请求融图
    fun loadRxml() {
        // The loading dialog opens before the type check, so every exit path must reach unLoading
        // or the callback.
        loading()

        // Maps imageType 1 to 5 onto the hairType string sent with the request; type 0 or any
        // other value leaves it empty.
        var hairType = ""
        when (imageType) {
            1 -> {
                hairType = "0"
            }

            2 -> {
                hairType = "1"
            }

            3 -> {
                hairType = "2"
            }

            4 -> {
                hairType = "3"
            }

            5 -> {
                hairType = "901"
            }
        }
        // An empty hairType stops here with a failure toast and closes the dialog without starting
        // compression.
        if (hairType.isNullOrEmpty()) {
            unLoading(false)
        } else {
            // The source file is compressed with gear 4 first, and only the compressed file's
            // bytes are encoded and sent.
            Luban.compress(this, FileUtils.getFileByPath(imageUris))
                .putGear(4).launch(object : OnCompressListener {
                    override fun onStart() {
                    }

                    // A null file gives a null path to readFileByBytes, and what that returns
                    // depends on FileUtils.
                    override fun onSuccess(file: File?) {
                        HSUtils().loadHS(
                            homeDisplayType,
                            Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath)),
                            "",
                            "",
                            -1,
                            hairType,
                            BbfxActivityLoadRxmlClosure(this@BbfxActivity)
                        )
                    }

                    // The failure path is posted to the UI thread because it shows a toast and
                    // dismisses a dialog.
                    override fun onError(e: Throwable) {
                        runOnUiThread { unLoading(false) }
                    }
                })
        }
    }

    /**
     * Decodes the Base64 result into a bitmap, stores it in the slot for the current imageType and
     * shows it in the main preview.
     */
    fun loadFinish(returnImg: String?) {
        // The slot is chosen by imageType at the moment this runs, so it must still hold the type
        // that started the request; type 0 or unknown values store nothing.
        when (imageType) {
            1 -> {
                bitmap1 = FileUtils.bytes2Bitmap(Base64Util.decode(returnImg))
                Glide.with(this)
                    .load(bitmap1)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            2 -> {
                bitmap2 = FileUtils.bytes2Bitmap(Base64Util.decode(returnImg))
                Glide.with(this)
                    .load(bitmap2)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            3 -> {
                bitmap3 = FileUtils.bytes2Bitmap(Base64Util.decode(returnImg))
                Glide.with(this)
                    .load(bitmap3)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            4 -> {
                bitmap4 = FileUtils.bytes2Bitmap(Base64Util.decode(returnImg))
                Glide.with(this)
                    .load(bitmap4)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            5 -> {
                bitmap5 = FileUtils.bytes2Bitmap(Base64Util.decode(returnImg))
                Glide.with(this)
                    .load(bitmap5)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            else -> {}
        }
    }

    /**
     * Creates the dialog on first use and reuses that instance for every later request.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = YJLoadingDialog(this)
        }
        yjLoadingDialog?.show()
    }

    /**
     * A false argument also shows a failure toast; the dialog closes either way.
     */
    fun unLoading(success: Boolean) {
        if (success.not()) {
            ToastUtils.showLong("合成失败")
        }

        // Dismisses only while the dialog is showing, so a repeated call or a call before
        // loading() does nothing to it.
        if (yjLoadingDialog != null && yjLoadingDialog?.isShowing == true) {
            yjLoadingDialog?.dismiss()
        }
    }

    /**
     * Reuses one success dialog for the original copy and all variant saves.
     */
    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SuccessfullySavedDialog(this)
        }
        successfullySavedDialog?.show()
    }
}
