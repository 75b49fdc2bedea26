/*
 * Shows a chosen photo, compresses it with Luban (or two photos when homeDisplayType is 7),
 * Base64-encodes the result and passes it to HSUtils.loadHS. When the result arrives, it replaces
 * the preview with the decoded bitmap. loadHuoShan shows one shared loading dialog, and unLoading
 * dismisses it on every success and error path after the callback has moved onto the UI thread.
 * The latest result is kept in the bitmap field. The save button writes that bitmap to storage,
 * sends a media-scanner broadcast and prepends the path to a "templates" list in shared
 * preferences. For homeDisplayType 4, an age label opens a dialog, and picking an age runs the
 * whole request again.
 */
package com.dormevo.camera.showme.ui.huoshan.ac

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.AgeSelectDialog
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

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnMultiCompressListener
import me.shaohui.advancedluban.OnCompressListener

class LzpxfActivity : QTBaseActivity() {

    private var yjLoadingDialog: YJLoadingDialog? = null
    private var successfullySavedDialog: SuccessfullySavedDialog? = null
    /**
     * Defaults to 5 and is overwritten by the "target_age" extra. It is sent to loadHS only
     * outside type 7, and it sets the dialog preselection: 5 selects index 0, and any other value
     * selects index 1.
     */
    private var targetAge = 5

    /**
     * Path of the main photo. It is shown in the preview until a result arrives, and it is the
     * first file compressed in both branches.
     */
    private var imageUris: String? = null

    /**
     * Passed unchanged as the first argument of loadHS. Type 4 shows the age label, and type 7
     * sends two images.
     */
    private var homeDisplayType = 1
    private val mFileList = mutableListOf<File>() //需要上传的文件列表

    /**
     * Stays null until loadFinish decodes a result. Saving while it is null shows a failure toast
     * and writes nothing.
     */
    private var bitmap: Bitmap? = null

    private var ageSelectDialog: AgeSelectDialog? = null

    /**
     * Second photo path. It is read only when homeDisplayType is 7.
     */
    private var imageUriOne: String? = null



    override fun setLayoutId(): Int {
        return R.layout.fragment_lzpxf
    }

    @SuppressLint("SetTextI18n")
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_picture_lzpxf_all))

        // Missing extras fall back to display type 1 and age 5.
        if (null != intent) {
            homeDisplayType = intent.getIntExtra("homeDisplayType", 1)
            targetAge = intent.getIntExtra("target_age",5)
            imageUris = intent.getStringExtra("imageUri")
            imageUriOne = intent.getStringExtra("imageUri_one")
        }

        if (homeDisplayType == 4) {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
        }else{
            if (homeDisplayType == 7){
                findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
            }

        }
        // The request starts before Glide loads the original, so the original stays visible until
        // loadFinish replaces it.
        loadHuoShan()

        Glide.with(this)
            .load(imageUris)
            .into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_picture_lzpxf_age_select),object : RxUtils.OnEvent{
            override fun onEventClick() {
                // A new dialog is built on every click, so no selection state carries over between
                // clicks.
                ageSelectDialog = AgeSelectDialog(this@LzpxfActivity)
                ageSelectDialog!!.setOnSelectButtonListener(object : AgeSelectDialog.OnSelectQuitListener {
                    override fun sure(age: Int) {
                        targetAge = age
                        findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
                        findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
                        // Changing the age repeats compression and the request with the new
                        // targetAge. Until the new result arrives, the previous bitmap remains the
                        // one that would be saved.
                        loadHuoShan()
                    }
                })
                ageSelectDialog!!.show()

                // The selection is applied after show(). Any age other than 5 maps to the second
                // entry.
                if (targetAge == 5){
                    ageSelectDialog!!.setSelection(0)
                }else{
                    ageSelectDialog!!.setSelection(1)
                }
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_picture_lzpxf_save),object :RxUtils.OnEvent{
            override fun onEventClick() {
                // Passes whatever bitmap exists right now. If the request has failed or not
                // finished, that is null or an older result.
                savePicture(bitmap)
            }
        })

        findViewById<ImageView>(R.id.iv_picture_lzpxf_close).setOnClickListener {
            finish()
        }
    }

    override fun initD() {



    }


    fun loadHuoShan(){
        loading()
        if (homeDisplayType == 7){
            // Clearing first keeps the list at exactly two files across repeated calls, which the
            // get(0) and get(1) calls below depend on.
            mFileList.clear()
            mFileList.add(FileUtils.getFileByPath(imageUris))
            mFileList.add(FileUtils.getFileByPath(imageUriOne))
            val mLoader = Luban.compress(this, mFileList)
            mLoader.putGear(4)
            mLoader.launch(object : OnMultiCompressListener {
                override fun onError(e: Throwable) {
                    // The dialog and toast are updated on the UI thread because this listener is
                    // not tied to it.
                    runOnUiThread {
                        unLoading(false)
                    }
                }

                override fun onStart() {

                }

                override fun onSuccess(files: List<File>?) {

                    val imageAlphaBase64 = Base64Util.encode(FileUtils.readFileByBytes(files?.get(0)?.absolutePath))
                    // The second compressed file becomes the beta string. It is passed to loadHS
                    // ahead of the alpha string from the first file.
                    val imageBetaBase64 = Base64Util.encode(FileUtils.readFileByBytes(files?.get(1)?.absolutePath))

                    // Age is sent as -1 in this branch, so the age dialog has no effect on type 7
                    // requests.
                    HSUtils().loadHS(homeDisplayType,imageBetaBase64,imageAlphaBase64,"",-1,"",object :HSCallBack{
                        override fun error() {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }
                        override fun finish(imageBase64: String?) {
                            runOnUiThread {
                                unLoading(true)
                                loadFinish(imageBase64)
                            }
                        }
                    })
                }
            })
        }else{
            val mLoader = Luban.compress(this, FileUtils.getFileByPath(imageUris))
            mLoader.putGear(4)
            mLoader.launch(object : OnCompressListener {

                override fun onError(e: Throwable) {
                    runOnUiThread {
                        unLoading(false)
                    }
                }

                override fun onStart() {
                }

                override fun onSuccess(file: File?) {
                    // This branch encodes with Android's Base64 using NO_WRAP, so the string has
                    // no line breaks. The two-image branch uses Base64Util instead.
                    val imageBase64: String = Base64.encodeToString(FileUtils.readFileByBytes(file?.absolutePath), Base64.NO_WRAP)

                    // The single image goes in the first image slot, with the current targetAge.
                    HSUtils().loadHS(homeDisplayType, imageBase64,"","",targetAge,"",object : HSCallBack{
                        override fun error() {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }

                        override fun finish(imageBase64: String?) {
                            runOnUiThread {
                                // The dialog is dismissed before decoding, so it does not stay
                                // open while the result is processed.
                                unLoading(true)
                                loadFinish(imageBase64)
                            }
                        }
                    })
                }
            })
        }
    }

    fun loadFinish(imageBase64: String?){
        // Overwrites the stored bitmap, so a later save uses the newest result rather than the one
        // shown earlier.
        bitmap = FileUtils.bytes2Bitmap(Base64Util.decode(imageBase64))

        Glide.with(this)
            .load(bitmap)
            .into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))
    }

    private fun loading() {
        // One dialog instance is created lazily and reused, and each request simply shows it
        // again.
        if (null == yjLoadingDialog) {
            yjLoadingDialog = YJLoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                // The file is written first. Its path then feeds the content values, the scanner
                // broadcast and the templates list.
                val path = FileUtils.saveBitmap(bitmap,this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                this.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                // The new path is inserted at index 0, so the list is ordered newest first. When
                // the stored list is empty, a fresh ArrayList holding only this path is saved.
                var templates = SharedPreUtils.getInstance().getDataList<String>("templates")
                if (templates.isNotEmpty()) {
                    templates.add(0, path!!)
                } else {
                    templates = ArrayList()
                    templates.add(path!!)
                }

                SharedPreUtils.getInstance().setDataList("templates", templates)
                successfullySaved()
            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            // Any exception here, including a null path hitting the !! operators, ends with the
            // save-failed toast and no success dialog.
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    private fun successfullySaved() {
        // The success dialog is created once and shown again on every later save.
        if (null == successfullySavedDialog) {
            successfullySavedDialog = SuccessfullySavedDialog(this)
        }
        successfullySavedDialog!!.show()
    }

    fun unLoading(isSuccessful: Boolean){
        // A failure shows a toast. Success adds nothing here, because loadFinish updates the
        // picture.
        when (isSuccessful) {
            false -> ToastUtils.showLong("合成失败")
            true -> {}
        }

        if (null != yjLoadingDialog) {
            // Dismissing only when the dialog is showing lets a second callback or an early error
            // call this without effect.
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog?.dismiss()
            }
        }
    }
}
