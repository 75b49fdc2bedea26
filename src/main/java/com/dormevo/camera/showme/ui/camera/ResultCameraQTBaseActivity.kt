/*
 * Shows the picture at the path in the "savePath" extra and lets the user register it in
 * MediaStore and prepend it to the "templates" list kept by SharedPreUtils. The tv_complte button
 * saves while its text is "保存" (Save) and finishes otherwise. After a save, mGoUnlockTask runs two
 * seconds later on mHandler: it closes the progress dialog, changes the text to "完成" (Done) and
 * shows a success toast, so the next click finishes. onDestroy clears pending posts so the task
 * cannot run after the activity is gone.
 */
package com.dormevo.camera.showme.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.QTQuitTipDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.util.StatusBarUtil

import com.bumptech.glide.Glide

class ResultCameraQTBaseActivity : QTBaseActivity() {
    var mImageUri: String? = null
    private val mHandler = Handler()
    /**
     * Set at the start of savePicture and never cleared, so each activity instance saves at most
     * once.
     */
    var isSavePic: Boolean = false
    private var wmQuitTipDialog: QTQuitTipDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_result_camera
    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // The dialog is created once and reused; its listener is set again on every click.
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = QTQuitTipDialog(this)
            }
            wmQuitTipDialog!!.setOnSelectButtonListener(object : QTQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_complte), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (findViewById<TextView>(R.id.tv_complte).text.equals("保存")) {
                    if (null != mImageUri && !isSavePic) {
                        savePicture()
                    }
                } else {
                    finish()
                }
            }
        })
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri).into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    private fun savePicture() {
        isSavePic = true
        if (null != mImageUri) {
            showProgressDialog(R.string.save_ning)
            try {
                val contentValues = ContentValues()
                // Registers the existing file by its absolute path rather than copying its bytes.
                contentValues.put(MediaStore.MediaColumns.DATA, mImageUri)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // A null insert result throws NullPointerException here, which the catch handles
                // by closing the dialog; the template list is still updated afterwards.
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$mImageUri")))
            } catch (ex: Exception) {
                ex.printStackTrace()
                dismissProgressDialog()
            }
            var templateList: MutableList<String> = mutableListOf()
            templateList = SharedPreUtils.getInstance().getDataList("templates")
            // The newest path goes first, e.g. ["a","b"] becomes [path,"a","b"]; an empty list is
            // replaced by one holding only the path.
            if (templateList.size > 0) {
                templateList.add(0, mImageUri!!)
            } else {
                templateList = mutableListOf()
                templateList.add(mImageUri!!)
            }

            SharedPreUtils.getInstance().setDataList("templates", templateList)
            // Removing before posting keeps at most one pending run of the task.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        }
    }


    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).text = "完成"
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

}
