/*
 * Shows the image path passed in the starting intent while an animation plays, then compresses
 * that file with Luban, Base64-encodes it and sends it to one remote image-processing request
 * chosen by the `type` extra. Each request runs in a main-thread coroutine kept in `lanuch`. It
 * stores the response in `configs`, decodes the returned Base64 image into a saved bitmap file
 * whose path goes into `savePath`, and swaps the animation for the title bar. The unlock view then
 * forwards `savePath` to a result screen, while request failures show a toast and close this one.
 */
package com.dormevo.camera.showme.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.api.QTRetrofitClient
import com.dormevo.camera.showme.bean.ComicBean
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.Base64Util
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils

import java.io.File
import java.net.UnknownHostException
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_qt_picture_create_comic.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import com.bumptech.glide.Glide

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class PictureHcQTBaseActivity : QTBaseActivity() {
    /**
     * Raw path from the "imageUri" extra; initD compresses this file, and for type 5 it is also
     * passed on as "firstImage".
     */
    var iamgeUris: String? = null
    /**
     * Stays null until a request succeeds; toPictureComposition does nothing while it is null, so
     * tapping the unlock view before a result arrives has no effect.
     */
    var savePath: String? = null
    /**
     * Any pending callbacks and messages on this handler are removed in onDestroy.
     */
    private val mHandler = Handler()

    /**
     *  1 selfie   --- 自拍动漫
     *  2 color    --- 黑白上色
     *  3 TXWSFD
     *  4 style    --- 风格转换
     *  5 dehaze   --- 图像增强
     */
    var type: Int = 1

    /**
     * Set by toCreateComicImage to the same path that was loaded into the preview.
     */
    var mImageUri: String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_qt_picture_create_comic
    }

    /**
     * Reads the extras, wires the two buttons and starts the preview. When "imageUri" is missing,
     * no preview or animation starts and iamgeUris stays null.
     */
    override fun initV(bundle: Bundle?) {
        val bg = findViewById<LinearLayout>(R.id.ll_bg)
        //状态栏适配
        StatusBarUtil.setPaddingSmart(this, bg)

        // A missing "type" extra falls back to 1, the selfie branch in initD.
        type = intent.getIntExtra("type", 1)
        iamgeUris = intent?.getStringExtra("imageUri")
        // The preview and animation only start when the extra is non-null.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }

        // Clicks on the unlock view go through RxUtils.doubleClick before reaching
        // toPictureComposition.
        RxUtils.doubleClick(ly_view_unlock_video, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })

        iv_close.setOnClickListener { finish() }
    }

    /**
     * Loads the chosen image into iv_picture with Glide and starts the "xjsm.json" animation. That
     * animation keeps playing as the waiting indicator until updateUi pauses and hides it.
     */
    private fun toCreateComicImage(mImageUri: String) {
        this.mImageUri = mImageUri
        Glide.with(this)
                .load(mImageUri)
                .into(iv_picture)
        iv_composition.setAnimation("xjsm.json")
        iv_composition.playAnimation()
    }

    /**
     * Holds the job of the most recent request; each request method overwrites it, so onDestroy
     * can cancel only the last one started.
     */
    var lanuch: Job? = null

    /**
     * Reads iamgeUris and type, which initV fills from the intent. The compression level is set
     * with putGear before launch, and the request is only sent from the compression callback.
     */
    override fun initD() {
        val compressor = Luban.compress(this, FileUtils.getFileByPath(iamgeUris))
        compressor.putGear(4)
        compressor.launch(object : OnCompressListener {
                override fun onStart() {
                }

                // Reads the compressed file's bytes and Base64-encodes them. Each branch below
                // asserts the encoding with !!, so a null result throws here before any request
                // starts.
                override fun onSuccess(file: File?) {
                    val encode: String? = Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                    // Types 1 to 5 each pick one request method. Any other value matches no
                    // branch, so nothing is sent and the screen stays on the animation.
                    when(type){
                        1 ->{
                            // A LinkedHashMap keeps the entries in insertion order: image first,
                            // then access_token.
                            val params: MutableMap<String, Any> = LinkedHashMap()
                            params["image"] = encode!!
                            params["access_token"] = SPUtils.getInstance().getString("access_token")
                            getSelfieAnime(params)
                        }
                        2 ->{
                            val params: MutableMap<String, Any> = LinkedHashMap()
                            params["image"] = encode!!
                            params["access_token"] = SPUtils.getInstance().getString("access_token")
                            getColourize(params)
                        }
                        3 ->{
                            val params: MutableMap<String, Any> = LinkedHashMap()
                            params["image"] = encode!!
                            params["access_token"] = SPUtils.getInstance().getString("access_token")
                            getTXWSFD(params)
                        }
                        4 ->{
                            val params: MutableMap<String, Any> = LinkedHashMap()
                            params["image"] = encode!!
                            // Only the style branch sends an extra "option" entry, placed between
                            // the image and the token.
                            params["option"] = "cartoon"
                            params["access_token"] = SPUtils.getInstance().getString("access_token")
                            getStyleTranse(params)
                        }
                        5 ->{
                            val params: MutableMap<String, Any> = LinkedHashMap()
                            params["image"] = encode!!
                            params["access_token"] = SPUtils.getInstance().getString("access_token")
                            getDehaze(params)
                        }
                    }
                }

                // A compression failure only dismisses the progress dialog; the screen stays open
                // with the animation running.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Last response from whichever request method ran; every request method writes it.
     */
    var configs: ComicBean? = null
    /**
     * Launches on the main dispatcher and stores the response in configs. If log_id equals 18 the
     * screen closes without saving anything. Otherwise the Base64 image is decoded to bytes,
     * turned into a bitmap and saved, and its path is kept in savePath before updateUi runs.
     */
    fun getDehaze(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                QTRetrofitClient(3).service.getDehaze(map).let {
                    configs = it
                    if (configs!!.log_id == 18L) {
                        finish()
                    } else {
                        savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@PictureHcQTBaseActivity)
                        updateUi()
                    }
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow as getDehaze against the colourize request; initD uses it for type 2.
     */
    fun getColourize(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                QTRetrofitClient(3).service.getColourize(map).let {
                    configs = it
                    if (configs!!.log_id == 18L) {
                        finish()
                    } else {
                        savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@PictureHcQTBaseActivity)
                        updateUi()
                    }
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow as getDehaze against the contrast-enhance request.
     */
    fun getContrastEnhance(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                QTRetrofitClient(3).service.getContrastEnhance(map).let {
                    configs = it
                    if (configs!!.log_id == 18L) {
                        finish()
                    } else {
                        savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@PictureHcQTBaseActivity)
                        updateUi()
                    }
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow as getDehaze against the selfie-anime request; initD uses it for type 1.
     */
    fun getSelfieAnime(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                QTRetrofitClient(3).service.getSelfieAnime(map).let {
                    configs = it
                    if (configs!!.log_id == 18L) {
                        finish()
                    } else {
                        savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@PictureHcQTBaseActivity)
                        updateUi()
                    }
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow as getDehaze; initD uses it for type 4 with the extra "option" entry in the map.
     */
    fun getStyleTranse(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                QTRetrofitClient(3).service.getStyleTranse(map).let {
                    configs = it
                    if (configs!!.log_id == 18L) {
                        finish()
                    } else {
                        savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@PictureHcQTBaseActivity)
                        updateUi()
                    }
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow as getDehaze against getTXWSFD; initD uses it for type 3.
     */
    fun getTXWSFD(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                QTRetrofitClient(3).service.getTXWSFD(map).let {
                    configs = it
                    if (configs!!.log_id == 18L) {
                        finish()
                    } else {
                        savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@PictureHcQTBaseActivity)
                        updateUi()
                    }
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }




    /**
     * Same flow as getDehaze against getTXLSHF.
     */
    fun getTXLSHF(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                QTRetrofitClient(3).service.getTXLSHF(map).let {
                    configs = it
                    if (configs!!.log_id == 18L) {
                        finish()
                    } else {
                        savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@PictureHcQTBaseActivity)
                        updateUi()
                    }
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }



    /**
     * Only acts once a result has been saved. Types 1 to 4 open ResultCameraQTBaseActivity with
     * savePath. Type 5 opens ImgEnhanceQTBaseActivity with the saved path and also the original
     * path as "firstImage".
     */
    private fun toPictureComposition() {
        if (savePath != null) {
            when (type) {
                1,2,3,4 -> {
                    val intent = Intent(this, ResultCameraQTBaseActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    startActivity(intent)
                }
                5 ->{
                    val intent = Intent(this, ImgEnhanceQTBaseActivity::class.java)
                    intent.putExtra("savePath", savePath)
                    intent.putExtra("firstImage",iamgeUris)
                    startActivity(intent)
                }
            }
            // Closes this screen after any branch. With a type outside 1 to 5, it closes without
            // starting another screen.
            finish()
        }
    }

    /**
     * The coroutine scope is created on its own and is not bound to the activity. Cancelling
     * lanuch here keeps a late response from calling updateUi or finish after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        iv_composition.cancelAnimation()
        lanuch?.let { it.cancel() }
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Runs after a result is saved: it stops and hides the waiting animation and its tip, then
     * shows the top title layout.
     */
    fun updateUi(){
        iv_composition.pauseAnimation()
        iv_composition.visibility = View.GONE
        tv_composition_tip.visibility = View.GONE
        ly_title_top.visibility = View.VISIBLE
    }

}
