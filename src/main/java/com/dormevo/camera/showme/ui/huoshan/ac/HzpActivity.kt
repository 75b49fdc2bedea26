/*
 * Shows a chosen image, compresses it, passes it Base64-encoded to HSUtils().loadHS, and plays the
 * returned video in a looping player that can be saved to the album. initV reads the image path
 * and a display type from the intent, then starts loadVideo. The compression callback feeds
 * HSUtils, whose callbacks switch to the UI thread to close the loading dialog and, on success,
 * call loadFinish. loadFinish sets videoFile, which saveVideo and onRestart both rely on; until
 * then saving only shows a toast and onRestart does nothing.
 */
package com.dormevo.camera.showme.ui.huoshan.ac

import android.os.Bundle
import android.view.View

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.SuccessfullySavedDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.ui.huoshan.HSCallBack
import com.dormevo.camera.showme.ui.huoshan.HSUtils
import com.dormevo.camera.showme.ui.huoshan.YJLoadingDialog
import com.dormevo.camera.showme.util.Base64Util
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.view.CustomerVideoView

import kotlinx.android.synthetic.main.activity_hzp.*

import java.io.File

import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.Luban
import com.bumptech.glide.Glide

class HzpActivity : QTBaseActivity() {

    /**
     * File path from the "imageUri" extra, used both as the compression source and as the Glide
     * preview source.
     */
    private var imageUris: String? = null
    /**
     * Defaults to 1 here and in getIntExtra, so a missing extra gives the same value as no intent.
     */
    private var homeDisplayType: Int = 1
    private var videoFile: File? = null
    private var yjLoadingDialog: YJLoadingDialog? = null
    private var successfullySavedDialog: SuccessfullySavedDialog? = null

    /**
     * Decodes the Base64 result to bytes, writes them to a file through FileUtils, and swaps the
     * still preview for the video view.
     */
    fun loadFinish(value: String?) {
        videoFile = FileUtils.bytes2Video(Base64Util.decode(value))
        iv_picture_hzp_picture.visibility = View.GONE
        sv_picture_hzp_video.visibility = View.VISIBLE
        sv_picture_hzp_video.setVideoPath(videoFile?.absolutePath)
        sv_picture_hzp_video.start()
        // After the first playback ends, restart once and keep looping
        sv_picture_hzp_video.setOnCompletionListener { mp ->
            if (!mp.isLooping) {
                mp.start()
                mp.isLooping = true
            }
        }
    }

    /**
     * The loading dialog stays up until one of the error or finish callbacks calls unLoading.
     */
    private fun loadVideo() {
        loading()
        val luban = Luban.compress(this@HzpActivity, FileUtils.getFileByPath(imageUris))
        luban.putGear(4)
        luban.launch(object : OnCompressListener {
            override fun onError(e: Throwable?) {
                // Compression callbacks may not run on the main thread, so dialog and toast work
                // is posted to the UI thread.
                runOnUiThread {
                    unLoading(false)
                }
            }

            override fun onSuccess(outFile: File?) {
                // Reads the compressed output's bytes and Base64-encodes them as the request
                // payload for loadHS.
                val encode = Base64Util.encode(FileUtils.readFileByBytes(outFile?.absolutePath))
                HSUtils().loadHS(
                    homeDisplayType, encode, "", "",
                    -1, "", object : HSCallBack {
                        override fun finish(value: String?) {
                            runOnUiThread {
                                // Closes the dialog without a toast before loadFinish replaces the
                                // preview with the video.
                                unLoading(true)
                                loadFinish(value)
                            }
                        }

                        override fun error() {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }
                    })
            }

            override fun onStart() {}
        })
    }

    /**
     * Creates the dialog once and reuses it on later calls.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = YJLoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * Runs only from the double-click-guarded save button; one toast covers a failed album write,
     * another covers having no video yet.
     */
    private fun saveVideo() {
        if (videoFile != null) {
            val saveVideoToAlbum =
                FileUtils.saveVideoToAlbum(this@HzpActivity, videoFile?.absolutePath)
            if (saveVideoToAlbum) {
                successfullySaved()
            } else {
                ToastUtils.showLong("保存失败")
            }
        } else {
            ToastUtils.showLong("图像合成失败，请重新合成")
        }
    }

    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SuccessfullySavedDialog(this)
        }
        successfullySavedDialog!!.show()
    }

    /**
     * Shows a toast only on failure; the null and isShowing checks make this harmless before
     * loading() has created the dialog.
     */
    fun unLoading(success: Boolean) {
        if (!success) {
            ToastUtils.showLong("合成失败")
        }
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_hzp
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_picture_hzp_all)
        // The intent values must be read before loadVideo, which uses both of them.
        if (intent != null) {
            homeDisplayType = intent.getIntExtra("homeDisplayType", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        loadVideo()
        Glide.with(this).load(imageUris).into(iv_picture_hzp_picture)
        RxUtils.doubleClick(tv_picture_hzp_save, object : RxUtils.OnEvent {
            override fun onEventClick() {
                saveVideo()
            }
        })
        iv_picture_hzp_close.setOnClickListener { finish() }
    }

    override fun initD() {

    }

    override fun onPause() {
        super.onPause()
        sv_picture_hzp_video.pause()
    }

    /**
     * After the activity comes back, the source and completion listener are set again, as in
     * loadFinish, so playback resumes looping from the start.
     */
    override fun onRestart() {
        super.onRestart()
        if (videoFile == null) return
        sv_picture_hzp_video.setVideoPath(videoFile?.absolutePath)
        sv_picture_hzp_video.start()
        sv_picture_hzp_video.setOnCompletionListener { mp ->
            if (!mp.isLooping) {
                mp.start()
                mp.isLooping = true
            }
        }
    }
}
