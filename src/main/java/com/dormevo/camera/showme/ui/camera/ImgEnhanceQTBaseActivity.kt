/*
 * Shows a before/after image screen: two image paths come from the launching intent, Glide
 * displays one, and the user switches between them, with the choice kept in type. The save path
 * depends on that switch: type 0 only broadcasts a media scan, while type 1 also inserts a
 * MediaStore row; both prepend the path held in nowImageUri to the "templates" list in
 * SharedPreUtils. A Runnable posted on mHandler then closes the progress dialog and swaps the save
 * bar for the finish button. The close icon opens a quit dialog whose confirm callback finishes
 * the activity.
 */
package com.dormevo.camera.showme.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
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

class ImgEnhanceQTBaseActivity : QTBaseActivity() {
    /**
     * Filled from the "savePath" extra; shown when type is 1 and the path that every save stores.
     */
    var nowImageUri: String? = null
    /**
     * Filled from the "firstImage" extra and shown only after the fl_now tab is chosen.
     */
    var firstImg: String? = null
    /**
     * Handler() binds to the looper of the thread building the activity, so mGoUnlockTask can
     * touch views.
     */
    private val mHandler = Handler()
    /**
     * Starts at 1 to match initV, which highlights fl_txzq and loads nowImageUri.
     */
    var type = 1 // 0为原图，1为增强后的图

    //退出提示对话框
    private var wmQuitTipDialog: QTQuitTipDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_image_enhance
    }

    override fun initV(bundle: Bundle?) {
        val button = findViewById<RelativeLayout>(R.id.rl)
        StatusBarUtil.setPaddingSmart(this, button)

        // Either extra may be null; a null nowImageUri with type 1 leads savePicture to the
        // failure toast.
        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")

        findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.white)
        findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(com.dormevo.camera.showme.R.drawable.text_selector_istyle_type)
        Glide.with(this).load(this.nowImageUri).into(findViewById<ImageView>(R.id.iv_image_enhance_activity))


    }

    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (wmQuitTipDialog == null) {
                    wmQuitTipDialog = QTQuitTipDialog(this@ImgEnhanceQTBaseActivity)
                }
                // The dialog is built once and reused, and the listener is set again on every
                // click.
                wmQuitTipDialog!!.setOnSelectButtonListener(QuitSureListener(this@ImgEnhanceQTBaseActivity))
                wmQuitTipDialog!!.show()

            }

        })


        findViewById<TextView>(R.id.tv_complte_image_enhance_activity).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
              finish()
            }

        })
        val fl_now = findViewById<FrameLayout>(R.id.fl_now)
        RxUtils.doubleClick(fl_now, object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Each tab handler sets type, reloads the image and moves the highlight drawable,
                // so the highlighted tab always matches type.
                type = 0
                Glide.with(this@ImgEnhanceQTBaseActivity).load(firstImg).into(findViewById<ImageView>(R.id.iv_image_enhance_activity))
                findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(com.dormevo.camera.showme.R.drawable.text_selector_istyle_type)
                findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.color.white)
            }

        })

        val fl_txzq = findViewById<FrameLayout>(R.id.fl_txzq)
        RxUtils.doubleClick(fl_txzq, object : RxUtils.OnEvent{
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                    type = 1
                findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.white)
                findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(com.dormevo.camera.showme.R.drawable.text_selector_istyle_type)
                Glide.with(this@ImgEnhanceQTBaseActivity).load(nowImageUri).into(findViewById<ImageView>(R.id.iv_image_enhance_activity))
            }

        })

        val tv_save = findViewById<TextView>(R.id.tv_save)
        RxUtils.doubleClick(tv_save, object : RxUtils.OnEvent{
            override fun onEventClick() {
                savePicture()
            }
        })

    }
    private fun savePicture() {
        // With type 0, no MediaStore row is inserted; only the scan broadcast and the list update
        // run.
        if (type == 0) {
            showProgressDialog(com.dormevo.camera.showme.R.string.save_ning)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$nowImageUri")))
            var arrayListOf: ArrayList<String> = ArrayList<String>()
            arrayListOf = SharedPreUtils.getInstance().getDataList("templates")
            // Prepending keeps the newest save first, e.g. [a, b] becomes [nowImageUri, a, b]; an
            // empty list is replaced by a new one-item list. No duplicate check is made.
            if (arrayListOf!!.size > 0) {
                arrayListOf.add(0, nowImageUri!!)
            } else {
                arrayListOf = ArrayList<String>()
                arrayListOf.add(nowImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates", arrayListOf)

            // Removing first means repeated saves within 2000 ms restart the delay, so the task
            // runs once instead of stacking.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)


        } else if (nowImageUri != null) {
            showProgressDialog(com.dormevo.camera.showme.R.string.save_ning)
            // A null insert result makes !! throw, which the catch absorbs, so the list update and
            // delayed task below still run.
            try { // 保存图片到图库中
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, nowImageUri)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + nowImageUri)))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var arrayList: ArrayList<String> = ArrayList<String>()
            arrayList = SharedPreUtils.getInstance().getDataList("templates")
            if (arrayList.size > 0) {
                arrayList.add(0, nowImageUri!!)
            } else {
                arrayList = ArrayList<String>()
                arrayList.add(nowImageUri!!)
            }

            SharedPreUtils.getInstance().setDataList("templates", arrayList)

            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)


        } else {
            // Reached only when type is not 0 and nowImageUri is null.
            Toast.makeText(this,"合成失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Runs 2000 ms after a save; it hides rl_save and shows the finish text, whose click listener
     * from initD calls finish.
     */
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte_image_enhance_activity).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_save).visibility = View.GONE
        Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
    }
}
