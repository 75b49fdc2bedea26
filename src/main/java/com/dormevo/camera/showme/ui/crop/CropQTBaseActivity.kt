/*
 * Crops the image whose URI arrives in the launching intent, either freely (crop_type 1) or into a
 * nine-grid (crop_type 9). initV reads the extras, sets the title and queues the CropView setup
 * with post. The double-click-guarded save button calls save, which pulls bitmaps from CropView,
 * stores each one through saveBitmapAlbum, recycles them and then shows the success dialog.
 */
package com.dormevo.camera.showme.ui.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.SuccessfullySavedDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils

class CropQTBaseActivity : QTBaseActivity() {
    override fun setLayoutId() = R.layout.activity_crop

    override fun initD() {
    }

    /**
     * Created on first use in successfullySaved and reused after that.
     */
    var successfullySavedDialog: SuccessfullySavedDialog? = null
    /**
     * Only 1 and 9 are handled; with any other value the title is left as it is and save does
     * nothing.
     */
    var crop_type = 1//1自由裁剪，9九宫格裁剪

    var iamgeUris = ""

    private fun save() {
        when (crop_type) {
            1 -> {
                val crop = findViewById<CropView>(R.id.crop_view).cropBitmap
                if (crop != null) {
                    saveBitmapAlbum(crop)
                    // The bitmaps are recycled only after they are written, because they cannot be
                    // drawn once recycled.
                    crop.recycle()
                    findViewById<CropView>(R.id.crop_view).recycle()
                    successfullySaved()
                }else{
                    ToastUtils.showLong("裁剪失败了")
                }
            }
            9 -> {
                val cropList = findViewById<CropView>(R.id.crop_view).getCrop9Bitmap()
                // An empty list shows the failure toast and does not show the dialog.
                if (cropList.size > 0) {
                    for (bmp in cropList) {
                        saveBitmapAlbum(bmp)
                        bmp.recycle()
                    }
                    findViewById<CropView>(R.id.crop_view).recycle()
                    successfullySaved()
                }else{
                    ToastUtils.showLong("裁剪失败了")
                }
            }
        }
    }

    private fun saveBitmapAlbum(bitmap: Bitmap): Unit {
        val path = FileUtils.saveBitmap(bitmap, this)
        try {
            this.sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SuccessfullySavedDialog(this)
        }
        successfullySavedDialog!!.show()
    }


    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        crop_type = intent.getIntExtra("crop_type", 1)//1自由裁剪，9九宫格裁剪
        // This extra must be present; if it is missing, !! throws.
        iamgeUris = intent.getStringExtra("imageUri")!!

        when (crop_type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).setText("裁剪")
            }
            9 -> {
                findViewById<TextView>(R.id.tv_title).setText("九宫格裁剪")
            }
        }
        // The type is set before the URI inside the posted block, which runs later from the view's
        // message queue.
        findViewById<CropView>(R.id.crop_view).post { findViewById<CropView>(R.id.crop_view).setCropType(crop_type);findViewById<CropView>(R.id.crop_view).setImgUris(iamgeUris);  }

        RxUtils.doubleClick(findViewById<TextView>(R.id.iv_button_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
