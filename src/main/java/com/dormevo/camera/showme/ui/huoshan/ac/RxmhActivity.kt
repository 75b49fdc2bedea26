/*
 * Shows a picture whose path arrives in the launching intent and lets the user switch among six
 * tiles: index 0 is the picture itself and indexes 1 to 5 are styled versions. Picking a style
 * clears the preview, then shows that style's cached bitmap. If none exists yet, it compresses the
 * source file, Base64-encodes it and passes it to HSUtils.loadHS with a style key. The finish
 * callback decodes the returned Base64 text into a bitmap, caches it in the slot for the current
 * imageType and displays it. Saving writes the selected version to a file, asks the media scanner
 * to index it and opens a confirmation dialog.
 */
package com.dormevo.camera.showme.ui.huoshan.ac

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.SuccessfullySavedDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.huoshan.HSCallBack
import com.dormevo.camera.showme.ui.huoshan.HSUtils
import com.dormevo.camera.showme.ui.huoshan.YJLoadingDialog
import com.dormevo.camera.showme.util.Base64Util
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils

import java.io.File
import java.util.ArrayList

import com.bumptech.glide.Glide
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class RxmhActivity : QTBaseActivity() {

    /**
     * Source picture, set once from the "imageUri" extra; used both as a Glide model and as a file
     * path for reading and compressing.
     */
    var imageUris: String? = null
    /**
     * Selected tile, 0 to 5. It decides the selection marker, which cache slot is shown or filled,
     * the style key sent and what is saved.
     */
    var imageType: Int = 0
    /**
     * Results cached per style index 1 to 5 for the activity's lifetime. Null means the style has
     * not been produced yet, so selecting it starts a new request; a non-null slot is shown again
     * without one.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_rxmh_layout
    }

    override fun initV(savedInstanceState: Bundle?) {
        val rl = findViewById<RelativeLayout>(R.id.rl)
        StatusBarUtil.setPaddingSmart(this, rl);
        if (intent != null) {
            // Defaults to 1 when the extra is absent; the value is only forwarded as the first
            // argument of HSUtils.loadHS.
            homeDisplayType = intent.getIntExtra("homeDisplayType", 1)
            imageUris = intent.getStringExtra("imageUri")
        }

        Glide.with(this)
            .load(imageUris)
            .into(findViewById<ImageView>(R.id.iv_picture))
        // This second view also shows the source picture, with R.drawable.bg while it loads.
        Glide.with(this)
            .load(imageUris)
            .placeholder(R.drawable.bg)
            .into(findViewById<ImageView>(R.id.iv_yuantu))
        // Start on the unmodified picture, so a save before any tile is picked writes the source
        // image.
        imageType = 0
        initSelect()
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // Each tile sets imageType before calling toCreateComicImage, which reads it; swapping the
        // two calls would act on the previously selected style.
        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_yutu),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 0
                    toCreateComicImage()
                }
            })
        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_rmf),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 1
                    toCreateComicImage()
                }
            })
        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_qtrmf),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 2
                    toCreateComicImage()
                }
            })
        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_qtgmf),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 3
                    toCreateComicImage()
                }
            })
        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_fgmh),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 4
                    toCreateComicImage()
                }
            })
        RxUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_mengm),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    imageType = 5
                    toCreateComicImage()
                }
            })
    }

    /**
     * Its initializer runs when the object is constructed, before initV, so the intent value
     * assigned in initV is not overwritten.
     */
    var homeDisplayType = 1


    override fun initD() {
    }


    /**
     * Exactly one marker is visible for an index from 0 to 5; any other value hides all six.
     */
    private fun initSelect() {
        findViewById<View>(R.id.view_select_0).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (imageType == 5) View.VISIBLE else View.GONE
    }


    /**
     * Index 0 never sends a request and just reloads the source; for 1 to 5 a cached bitmap avoids
     * another request.
     */
    private fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> {
                Glide.with(this)
                    .load(imageUris)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap1)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap2)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap3)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap4)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this)
                        .load(bitmap5)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }

    }

    /**
     * Runs on the UI thread from the loadHS finish callback. The slot is chosen by imageType at
     * the moment the result arrives, so the result is stored under whichever style is selected
     * then. Index 0 does nothing.
     */
    fun loadFinish(result: String?) {
        when (imageType) {
            0 -> {
            }
            1 -> {
                // The returned Base64 text becomes bytes, then a bitmap, which is both cached and
                // displayed.
                bitmap1 = FileUtils.bytes2Bitmap(Base64Util.decode(result))
                Glide.with(this)
                    .load(bitmap1)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                bitmap2 = FileUtils.bytes2Bitmap(Base64Util.decode(result))
                Glide.with(this)
                    .load(bitmap2)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                bitmap3 = FileUtils.bytes2Bitmap(Base64Util.decode(result))
                Glide.with(this)
                    .load(bitmap3)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                bitmap4 = FileUtils.bytes2Bitmap(Base64Util.decode(result))
                Glide.with(this)
                    .load(bitmap4)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                bitmap5 = FileUtils.bytes2Bitmap(Base64Util.decode(result))
                Glide.with(this)
                    .load(bitmap5)
                    .into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }


    /**
     * Shows the loading dialog, picks a style key, compresses, encodes and calls HSUtils.loadHS.
     * The compression-error, loadHS error and finish paths each end in unLoading, which closes the
     * dialog.
     */
    fun loadRxml() {
        loading()
        // Stays empty for index 0 or any index outside 1 to 5.
        var type = ""
        when (imageType) {
            0 -> {
            }
            1 -> {
                type = "jpcartoon_head"
            }
            2 -> {
                type = "jpcartoon"
            }
            3 -> {
                type = "hkcartoon"
            }
            4 -> {
                type = "classic_cartoon"
            }
            5 -> {
                type = "tccartoon"
            }
        }
        // An empty key stops here with the failure toast. toCreateComicImage never calls this for
        // index 0, so this is reached only with an out-of-range index or a direct call.
        if (type.isNullOrEmpty()) {
            unLoading(false)
            return
        }

        val file = FileUtils.getFileByPath(imageUris)

        // compress the source picture before sending it as Base64
        val luban = Luban.compress(this, file)
        luban.putGear(4)

        // The dialog and view work in these callbacks is posted with runOnUiThread, so it runs on
        // the UI thread whatever thread delivers the callback.
        luban.launch(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onError(e: Throwable?) {
                runOnUiThread {
                    unLoading(false)
                }
            }

            override fun onSuccess(file: File?) {
                // The compressed file, not the original, is read and encoded; file here is the
                // listener's parameter and shadows the outer file.
                val bdata = Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                // Only homeDisplayType, the encoded picture and the style key vary; the other
                // arguments are fixed at empty strings and -1.
                HSUtils().loadHS(homeDisplayType, bdata, "", type, -1, "", object : HSCallBack {
                    override fun error() {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }

                    override fun finish(result: String?) {
                        runOnUiThread {
                            // unLoading(true) closes the dialog without a toast, then the result
                            // is decoded and shown.
                            unLoading(true)
                            loadFinish(result)
                        }
                    }
                })
            }

        })


    }

    /**
     * Marks the newly selected tile and loads an empty model into the preview, so the last style's
     * image does not stay visible while another one is requested.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.iv_picture))
    }

    /**
     * Index 0 reads the source file and saves a copy, without adding it to the "templates" list.
     * Indexes 1 to 5 save the cached bitmap, which is null until that style has been produced.
     */
    private fun toPictureComposition() {
        when (imageType) {
            0 -> {
                val saveBitmap = FileUtils.saveBitmap(
                    FileUtils.bytes2Bitmap(FileUtils.readFileByBytes(imageUris)),
                    this
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + saveBitmap)
                    )
                )
                successfullySaved()
            }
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
        }
    }

    /**
     * Any exception here is caught and shown as a save-failure toast. That includes the
     * NullPointerException from saveBitmap!! when saveBitmap returns null.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val saveBitmap = FileUtils.saveBitmap(
                    bitmap,
                    this
                )
                val values = ContentValues()
                values.put("_data", saveBitmap)
                values.put("mime_type", "image/commic")
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$saveBitmap")
                    )
                )
                // Stored paths are kept newest first. For example, [a, b] becomes [new, a, b]; an
                // empty list is replaced by a fresh ArrayList holding just the new path.
                var list: MutableList<String> = SharedPreUtils.getInstance().getDataList<String>("templates")
                if (list.size > 0) {
                    list.add(0, saveBitmap!!)
                } else {
                    list = ArrayList()
                    list.add(saveBitmap!!)
                }
                SharedPreUtils.getInstance().setDataList("templates", list)
                successfullySaved()
            } else {
                // A null bitmap means the style was never produced, so a toast asks the user to
                // try again instead of saving.
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Both dialogs are created on first use and then reused for every later show.
     */
    var successfullySavedDialog: SuccessfullySavedDialog? = null
    var yjLoadingDialog: YJLoadingDialog? = null
    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SuccessfullySavedDialog(this)
        }
        successfullySavedDialog!!.show()
    }

    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = YJLoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * A false result always shows the failure toast, even when no dialog is open. The dialog is
     * dismissed only if it exists and is showing, so repeated calls only repeat the toast.
     */
    fun unLoading(isSuccess: Boolean) {
        if (!isSuccess) {
            ToastUtils.showLong("合成失败")
        }
        if (yjLoadingDialog != null && yjLoadingDialog!!.isShowing()) {
            yjLoadingDialog!!.dismiss()
        }
    }
}
