/*
 * Runs a camera screen built on CameraX that starts on the front lens, toggles flash, switches
 * lenses, captures one photo into an app folder, then may rewrite, register and return that file.
 * initV wires the listeners and posts startCamera until the preview view has a display.
 * startCamera binds preview, capture and analysis use cases, and takePicture writes the file on
 * the single-thread executor. onImageSaved hops to the UI thread, shows the image and calls
 * saveImage, which sets the result and finishes. lensFacing, flashMode and imageCapture are shared
 * across these steps, and the orientation and display listeners keep the capture rotation current.
 */
package com.dormevo.camera.showme.ui.camera

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.util.UploadingImageUtils
import com.bumptech.glide.Glide

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TakeCamWMActivity : QTBaseActivity() {
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Stays null until startCamera has bound the use cases, and each startCamera call replaces it.
     * Until then, takePicture throws and the rotation and flash updates are skipped.
     */
    var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var savedUri: Uri? = null
    /**
     * Read by startCamera to pick the lens, by takePicture to choose the mirror preference, and by
     * saveImage to decide whether to flip or rotate the written file.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Comes from the "isTake" intent extra and decides whether saveImage also inserts the photo
     * into the media store and broadcasts a scan.
     */
    private var isTake = false
    private var homeDisplayType = 1
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * Filled by getSystemPhotoList with existing image paths, newest-last rows reversed so the
     * last row of the query comes first.
     */
    private val dataList = mutableListOf<String>()
    /**
     * Set to the preview's display id once the view is attached. While it is still -1 it matches
     * no display, so displayListener ignores every change.
     */
    private var displayId: Int = -1
    /**
     * Enabled in onStart and disabled in onDestroy, so capture rotation follows how the device is
     * physically held.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                // Maps the sensor angle to a capture rotation: 45..134 gives ROTATION_270,
                // 135..224 gives ROTATION_180, 225..314 gives ROTATION_90, and everything else
                // (315..359 and 0..44) gives ROTATION_0. For example, 90 gives ROTATION_270 and
                // 350 gives ROTATION_0.
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // Uses a null-safe call because the sensor can report before startCamera has
                // created the capture use case.
                imageCapture?.targetRotation = rotation
            }
        }
    }
    // Shows the flash state on iv_light.
    private var flashMode by TakeCamWMActivitySpecialInlinedObservableClosure(ImageCapture.FLASH_MODE_OFF, this)

    /**
     * Built from FileUtils.getRootPath() plus the app name. takePicture creates the folder on
     * demand, since nothing else here creates it.
     */
    val outputDirectory: String by lazy {
        FileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name)

    }

    /**
     * Only onDisplayChanged does work. It copies the new display rotation into imageCapture, and
     * only for the display recorded in displayId.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.run {
            if (this != null && displayId == this@TakeCamWMActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${this.display.rotation}")
                imageCapture?.targetRotation = this.display.rotation
            }
        } ?: Unit
    }

    /**
     * Chooses whichever of 4:3 or 16:9 is closer to the long-to-short side ratio, and ties go to
     * 4:3. For example, 1080x2340 gives 2.167, which is 0.833 from 1.333 and 0.389 from 1.778, so
     * it returns 16:9. 1200x1600 gives exactly 1.333, so it returns 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    override fun initD() {

    }

    /**
     * Rebuilds dataList from every external image row in the media store and returns it. It
     * returns null, leaving dataList empty, when the query yields no cursor or zero rows.
     */
    private fun getSystemPhotoList(context: Context): MutableList<String>? {
        dataList.clear()
        val systemPhoteList = mutableListOf<String>()
        //得到一个内容解析者
        var cursor: Cursor?
        val contentResolver: ContentResolver = context.contentResolver
        //查询外部存储设备中的图片信息
        val externalImageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        //projection 查询投影，null查询所有
        cursor = contentResolver.query(externalImageUri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //从指定的列中得到相应的内容
                val imagePath: String = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                //.jpg .png
                val suffix: String = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length)
                // Takes the suffix after the last dot, lowercased. "/x/a.JPG" gives "jpg" and is
                // kept. A path with no dot makes the whole path the suffix, so that file is
                // dropped.
                val imgSuffix = suffix.toLowerCase()
                if ((imgSuffix == "jpg" || imgSuffix == "png" || imgSuffix == "jpeg" || imgSuffix == "bmp") && File(imagePath).exists()) {
                    systemPhoteList.add(imagePath)
                }

            }
            cursor.close()
            // Only files that passed the extension and existence checks reach dataList, added in
            // reverse query order.
            for (path in systemPhoteList.reversed()) {
                dataList.add(path)
            }
        } else cursor.let { it?.close(); return null }
        return dataList
    }

    override fun initV(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        getSystemPhotoList(this)
        // These extras are read before the camera starts, so saveImage later sees the caller's
        // choice.
        isTake = intent.getBooleanExtra("isTake", false)
        homeDisplayType = intent.getIntExtra("homeDisplayType", 1)
        // Counts how many times this screen opened, stopping at 10. A stored 9 becomes 10, and a
        // stored 10 stays 10.
        val count = SharedPreUtils.getInstance().getParam("comera_dialog_count", 0) as Int
        if (count < 10) {
            SharedPreUtils.getInstance().setParam("comera_dialog_count", count+1)
        }
        // The executor must exist before startCamera, because both the analyzer and the capture
        // callback run on it.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers display callbacks on the calling thread's looper, here the main
        // thread.
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posting waits until the view is attached, so display is non-null when the display id is
        // read and the camera is bound.
        findViewById<PreviewView>(R.id.previewView).post {
            findViewById<PreviewView>(R.id.previewView).display.displayId
            displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
            startCamera()
        }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            // Toggles only between off and on. The new value is pushed to an existing capture use
            // case at once, and startCamera also reads flashMode, so a choice made before binding
            // carries over.
            if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                flashMode = ImageCapture.FLASH_MODE_ON
            } else {
                flashMode = ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.let {
                it.flashMode = flashMode
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        val tv_switch_camera = findViewById<ImageView>(R.id.tv_switch_camera)
        // The switch-lens and shutter taps are routed through RxUtils.doubleClick rather than a
        // plain click listener.
        RxUtils.doubleClick(tv_switch_camera, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toggleCamera()
            }
        })
        val iv_take_picture = findViewById<ImageView>(R.id.iv_take_picture)
        RxUtils.doubleClick(iv_take_picture, object : RxUtils.OnEvent {
            override fun onEventClick() {
                takePicture()
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_take_cam_wm
    }

    /**
     * Stops the executor, removes the display listener, turns off the sensor listener and leaves
     * EventBus, undoing what initV and onStart set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        // 关闭方向监听
        orientationEventListener.disable()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. Only the exact string "111" acts, closing the screen unless it
     * is already finishing, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msgKey: String) {
        when (msgKey) {
            "111" -> {
                if (!isFinishing) {
                    finish()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // 启动方向监听
        orientationEventListener.enable()
    }

    /**
     * Throws if called before startCamera has bound the camera. On success, the flow ends in
     * saveImage, which finishes the activity.
     */
    private fun takePicture() {
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // 前置摄像头设置水平镜像
        val metadata = ImageCapture.Metadata().apply {
                // Stores the inverse of "camera_mirror", whose default depends on the lens. With
                // no stored value, a back-camera shot is not reversed (default true), while a
                // front-camera shot is reversed (default false).
                if(lensFacing == CameraSelector.DEFAULT_BACK_CAMERA){
                    isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", true)
                }else{
                    isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", false)
                }
        }

        if (!File(outputDirectory).exists()){
            File(outputDirectory).mkdirs()
        }

        // Names the file after the current millisecond time, so two captures in the same
        // millisecond would target the same path.
        val photoFile = File(
            outputDirectory,
            System.currentTimeMillis().toString()+".png"//png
        )

        // region Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()
        // endregion

        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            // Only logs, so the preview stays up and the user can try again.
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }

            // Runs on cameraExecutor. It falls back to a file Uri built from photoFile when the
            // results carry no Uri.
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                savedUri = outputFileResults.savedUri?: Uri.fromFile(photoFile)
                // View changes and Glide must run on the main thread. It hides the preview and
                // controls, shows the captured image, then calls saveImage.
                runOnUiThread {
                    findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_take_image_show).visibility  = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility = View.GONE
                    Glide.with(this@TakeCamWMActivity).load(savedUri).into(findViewById<ImageView>(R.id.iv_take_image_show))
                    saveImage(savedUri)
                }

            }
        })
    }


    /**
     * Resolves the Uri to a file path, may rewrite that file in place, optionally registers it
     * with the gallery, returns the path as "imageUri" and finishes. Note that it decodes and
     * re-encodes the bitmap on the thread that calls it.
     */
    private fun saveImage(savedUri: Uri?) {
        var imageUriPath = FileUtils.getPath(this, savedUri)
            // On Android Q and above, the first two manufacturer checks skip all rewriting. The
            // third manufacturer on Q+ rotates and flips only back-camera shots. Every other case
            // flips only front-camera shots.
            if(Build.MANUFACTURER.toUpperCase() != "OPPO"||Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                if(  Build.MANUFACTURER.toUpperCase()!="VIVO"||Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                    if(  Build.MANUFACTURER.toUpperCase()=="XIAOMI"
                        &&Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        //小米
                        val imageoriginal = BitmapFactory.decodeFile(imageUriPath)
                        //如果是后置的话
                        if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                            //读储存卡获取旋转角度
                            val orientation = UploadingImageUtils.readPictureDegree(imageUriPath)
                            // Undoes the rotation angle read from the file's EXIF data before
                            // flipping. When the angle is 0, it uses the decoded bitmap as is.
                            var sbitmap:Bitmap=if (orientation != 0) UploadingImageUtils.rotateBitmap(
                                imageoriginal,
                                orientation
                            ) else imageoriginal
                            // A scale of -1 on x mirrors the image left to right. createBitmap
                            // applies it over the full width and height, with filtering on.
                            val m = Matrix()
                            m.postScale(-1F, 1F) //水平翻转
                            val newBitmap = Bitmap.createBitmap(
                                sbitmap,
                                0,
                                0,
                                sbitmap.width,
                                sbitmap.height,
                                m,
                                true
                            )
                            val filen = File(imageUriPath)
                            //                         保存到本地
                            File(imageUriPath).parentFile?.mkdirs()
                            try {
                                val fOut = FileOutputStream(filen)
                                // PNG is lossless, so the quality argument 90 has no effect. The
                                // stream is flushed and closed only when compress reports success,
                                // and any exception is swallowed.
                                if (newBitmap.compress(
                                        Bitmap.CompressFormat.PNG,
                                        90,
                                        fOut
                                    )
                                ) {
                                    fOut.flush();
                                    fOut.close();
                                }
                            } catch (e: Exception) {
                            }
                        }
                }else if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                        //其他手机
                        val imageoriginal = BitmapFactory.decodeFile(imageUriPath)
                        // Same mirror as the branch above, but without the EXIF rotation step.
                        val m = Matrix()
                        m.postScale(-1F, 1F) //水平翻转
                        val newBitmap = Bitmap.createBitmap(
                            imageoriginal,
                            0,
                            0,
                            imageoriginal.width,
                            imageoriginal.height,
                            m,
                            true
                        )
                        val filen = File(imageUriPath)
//                         保存到本地
                        File(imageUriPath).parentFile?.mkdirs()
                        try {
                            val fOut = FileOutputStream(filen)
                            if (newBitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    90,
                                    fOut
                                )
                            ) {
                                fOut.flush();
                                fOut.close();
                            }
                        } catch (e: Exception) {
                        }
                    }
            }
        }

        // When isTake is false, the file is left in the app folder and only its path is returned.
        if (isTake) {
            if (Build.MANUFACTURER.toUpperCase() != "OPPO" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (Build.MANUFACTURER.toUpperCase() != "XIAOMI" || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    //插入图库
                    val values = ContentValues()
                    // From Q on the media store takes the image's bytes, not its path.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.Images.Media.DATA, imageUriPath)
                    else values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name))
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    // On Android Q and above, the first and third manufacturer checks skip this
                    // insert, while every other device adds a PNG entry under DCIM plus the app
                    // name.
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) contentResolver.openOutputStream(uri)?.use { File(imageUriPath!!).inputStream().use { i -> i.copyTo(it) } }
                }
            }
            // Sends a scan broadcast for the app-folder path whether or not the insert above ran.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$imageUriPath")
                )
            )
            // Both branches return the same extra, the resolved file path rather than a content
            // Uri.
            setResult(RESULT_OK, Intent().putExtra("imageUri", imageUriPath))
        } else {
            setResult(RESULT_OK, Intent().putExtra("imageUri", imageUriPath))
        }
        // Finishing here ends the screen right after the first saved photo.
        finish()
    }


    /**
     * Can be called again at any time, as toggleCamera does, because it unbinds everything before
     * binding new use cases.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor. A failed provider fetch shows a toast and leaves
        // the camera unbound.
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(
                    this, "Error starting camera", Toast.LENGTH_SHORT
                ).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(
                    this, "Error starting camera", Toast.LENGTH_SHORT
                ).show()
                return@addListener
            }
            // Reads the real display size, including system bars, and passes it to aspectRatio.
            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it) }
            val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation
            // CameraProvider
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
            // Preview, capture and analysis all request 1080x1920 with the current display
            // rotation. CameraX treats the size as a target and may choose the closest supported
            // one.
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080, 1920))
                .build()

            // The new instance replaces any earlier one, so takePicture, the flash toggle and the
            // rotation listeners act on the camera bound last. It starts with the current
            // flashMode.
            imageCapture =
                ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode).setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()
            // ImageAnalysis
            val imageAnalysis = ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation).build()
                .also { it.setAnalyzer(cameraExecutor) { image -> image.imageInfo.rotationDegrees } }
            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()
            // Binding ties the camera to this activity's lifecycle. The surface provider is
            // attached only after a successful bind, and a failure is only logged.
            try {
                // A variable number of use-cases can be passed here
                cameraProvider.bindToLifecycle(this, lensFacing, preview, imageCapture, imageAnalysis)
                // Attach the viewfinder's surface provider to preview use case
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Flips between the front and back default selectors, then rebinds through startCamera so the
     * preview and capture switch together.
     */
    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }
}
