/*
 * Runs a CameraX still-photo screen: it previews, captures one photo to a PNG file, and lets the
 * user retake or use that photo. initV sets up the screen. It binds the camera once previewView is
 * attached, shows the newest gallery image as a thumbnail and wires the buttons. The capture path
 * runs from the shutter through checkAndRequestPermission and takePicture, which writes into
 * outputDirectory. onImageSaved stores savedUri and switches to the review views. The use button
 * calls saveImage, which may mirror or rotate the file depending on device, OS level and lens. It
 * then either publishes the file and opens PictureHcQTBaseActivity, or returns the path as the
 * activity result. lensFacing, flashMode, imageCapture and savedUri are shared across these
 * callbacks, and onDestroy releases what initV registered.
 */
package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import android.view.View
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.dialogutils.QTTakeCameraUseDialog
import com.dormevo.camera.showme.ui.base.QTBaseActivity
import com.dormevo.camera.showme.util.CornerTransform
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.SharedPreUtils
import com.dormevo.camera.showme.util.UploadingImageUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_take_cam.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class TakeCamQTBaseActivity  : QTBaseActivity() {
    /**
     * Null until the ProcessCameraProvider future resolves inside startCamera's listener.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Rebuilt on every startCamera call. takePicture throws IllegalStateException if it is still
     * null, so capture depends on a bind having run.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Created in initV before startCamera is posted. It runs both the analyzer and the capture
     * callbacks, so onImageSaved runs off the main thread. It is shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    private var wmTakeCameraUseDialog: QTTakeCameraUseDialog? = null

    /**
     * Written by onImageSaved on cameraExecutor and read later by the use button on the main
     * thread.
     */
    var savedUri: Uri? = null

    /**
     * Starts on the front camera. toggleCamera flips it and rebinds, and both takePicture and
     * saveImage branch on its value.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    val ss: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Stays -1 until previewView.post in initV records the real id. displayListener compares
     * against it, so rotation updates only apply after that.
     */
    private var displayId: Int = -1

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * isTake and intentType are read from the launching intent in initV. isTake selects
     * saveImage's ending, and intentType is forwarded to the next screens.
     */
    var isTake = false
    var intentType = 1

    /**
     * Filled by getSystemPhotoList in reverse query order. Index 0 is used as the gallery
     * thumbnail.
     */
    private val dataList: MutableList<String> = mutableListOf()

    /**
     * Starts off; iv_light shows the state.
     */
    private var flashMode by TakeCamQTBaseActivitySpecialInlinedObservableClosure(ImageCapture.FLASH_MODE_OFF, this)

    /**
     * Lazy, so resources are read only once the activity exists. takePicture creates the directory
     * if it is missing.
     */
    val outputDirectory by lazy {
        "${FileUtils.getRootPath().path}/${resources.getString(R.string.app_name)}"
    }

    /**
     * Divides the long side by the short side, so orientation does not matter, and picks the
     * nearer standard ratio. For example, 1080x2340 gives 2.167, which is 0.833 from 4:3 and 0.389
     * from 16:9, so the result is 16:9. 1536x2048 gives exactly 1.333, so the result is 4:3. Ties
     * go to 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // requestEachCombined emits one combined result for both entries of ss. Capture proceeds
        // only when all are granted. Otherwise dialog mode 1 is used when a rationale can still be
        // shown, and mode 2 when it cannot.
        RxPermissions(this)
            .requestEachCombined(*ss)
            .subscribe {

                if (it.granted) {
                    takePicture()
                } else if (it.shouldShowRequestPermissionRationale) {
                    showPermissionDialog(1)
                } else {
                    showPermissionDialog(2)
                }
            }
    }

    private fun showPermissionDialog(method: Int) {
        // The dialog is created once and reused. The listener is replaced on every call, so the
        // most recent method value is the one acted on.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = QTPermissionsTipDialog(this, 2)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(TakeCamQTBaseActivityShowPermissionDialogClosure(method, this))
        wmPermissionsDialog!!.show()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // getInstance returns a future. The listener runs on the main executor, so it may touch
        // previewView and show toasts directly.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener(Runnable {
            // CameraProvider
            cameraProvider = try {
                cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@Runnable
            } catch (e: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@Runnable
            }

            // Get screen metrics used to setup camera for full screen resolution
            val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
            val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = previewView.display.rotation

            // CameraProvider
            val cameraProvider = this.cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

            // Preview
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            // ImageCapture
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080, 1920))
                .build()

            // ImageAnalysis
            val imageAnalyzer = ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920))
                .setTargetRotation(rotation)
                .build()
            imageAnalyzer.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { image -> image.imageInfo.rotationDegrees })

            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()

            // Bind failures, such as the selected lens being unavailable, are only logged. The
            // surface provider is attached only after a successful bind.
            try {
                // A variable number of use-cases can be passed here
                cameraProvider.bindToLifecycle(
                    this, lensFacing, preview, imageCapture, imageAnalyzer
                )

                // Attach the viewfinder's surface provider to preview use case
                preview?.setSurfaceProvider(previewView.surfaceProvider)
            } catch (exc: Exception) {
                Log.e(TAG, "Failed to bind use cases", exc)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        (this.imageCapture ?: throw IllegalStateException("Camera initialization failed.")).let { imageCapture ->

            val metadata = ImageCapture.Metadata().apply {
                // The "camera_mirror" preference defaults to true for the back camera and false
                // for the front, and the saved image is reversed when the preference is false.
                // With the preference unset, a back-camera shot is not reversed and a front-camera
                // shot is. saveImage may flip the file again later.
                if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                    isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", true)
                } else {
                    isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", false)
                }
            }
            if (!File(outputDirectory).exists()) {
                File(outputDirectory).mkdirs()
            }

            // Millisecond timestamps name the files, so separate captures in the same directory
            // get distinct names.
            val file = File(outputDirectory, "${System.currentTimeMillis()}.png")

            val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()

            // The callback runs on cameraExecutor, which is why view changes in onImageSaved go
            // through runOnUiThread.
            imageCapture.takePicture(outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {

                override fun onError(exc: ImageCaptureException) {
                    Log.e(TAG, "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // When the result carries no Uri, as can happen for file-based output, the Uri
                    // is built from the target file instead.
                    savedUri = if (output.savedUri == null) {
                        Uri.fromFile(file)
                    } else {
                        output.savedUri
                    }

                    runOnUiThread {

                        // Switches to the review state. tv_agein_take_camera restores the same
                        // five views to their capture-state visibilities.
                        previewView.visibility = View.GONE
                        rl_take_picture.visibility = View.GONE
                        iv_take_image_show.visibility = View.VISIBLE
                        ll_take.visibility = View.VISIBLE
                        rl_setting_take_camera.visibility = View.GONE

                        Glide.with(this@TakeCamQTBaseActivity).load(savedUri).into(iv_take_image_show);
                    }
                }
            })
        }
    }

    override fun initD() {

    }

    /**
     * Multiplies dp by screen density and adds 0.5, returning a Float without truncating. For
     * example, 10 dp at density 3.0 gives 30.5.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }

    override fun initV(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The gallery list is read only if read permission is already held; no permission is
        // requested here.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE

            ) == PackageManager.PERMISSION_GRANTED
        ) { //   有权限
            getSystemPhotoList(this)
        }

        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)

        // The usage dialog appears on each launch while the stored count is below 10. The count is
        // incremented every time it is shown, so it appears on ten launches in total.
        val comeraDialogCount = SharedPreUtils.getInstance().getParam("comera_dialog_count", 0) as Int
        if (comeraDialogCount < 10) {
            if (wmTakeCameraUseDialog == null) {
                wmTakeCameraUseDialog = QTTakeCameraUseDialog(this)
            }
            wmTakeCameraUseDialog!!.show()
            SharedPreUtils.getInstance().setParam("comera_dialog_count",comeraDialogCount + 1)

        }

        // The executor must exist before the posted startCamera runs and before any capture.
        cameraExecutor = Executors.newSingleThreadExecutor()

        displayManager.registerDisplayListener(displayListener, null)

        flashMode = ImageCapture.FLASH_MODE_OFF

        // post delays binding until previewView is attached, so display is non-null when displayId
        // and rotation are read.
        previewView.post {
            previewView.display.displayId
            // Keep track of the display in which this view is attached
            displayId = previewView.display.displayId

            // Bind use cases
           startCamera()
        }
        // dataList is only filled if the permission check above succeeded. Otherwise no thumbnail
        // is loaded.
        if (dataList.size > 0) {
            val transformation = CornerTransform(this, dip2px(this, 10))
            transformation.setExceptCorner(false, false, false, false)
            Glide.with(this).load(dataList[0])
                .transform(transformation)
                .into(iv_gallery);
        }
        //        下面是点击事件
        iv_light.setOnClickListener {
            // The toggle updates both the live capture use case and flashMode, which startCamera
            // reads the next time it rebinds.
            if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                flashMode = ImageCapture.FLASH_MODE_ON
            } else {
                flashMode = ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.setFlashMode(flashMode)
        }




        iv_close.setOnClickListener {
            finish()
        }
        // The switch, shutter, retake, use and gallery buttons go through RxUtils.doubleClick
        // rather than plain click listeners.
        RxUtils.doubleClick(tv_switch_camera, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toggleCamera()
            }
        })
        RxUtils.doubleClick(iv_take_picture, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })
        //        重新拍摄
        RxUtils.doubleClick(tv_agein_take_camera, object : RxUtils.OnEvent {
            override fun onEventClick() {
                previewView.visibility = View.VISIBLE
                rl_take_picture.visibility = View.VISIBLE
                iv_take_image_show.visibility = View.GONE
                ll_take.visibility = View.GONE
                rl_setting_take_camera.visibility = View.VISIBLE

            }
        })
        //        使用照片
        RxUtils.doubleClick(tv_take_camera_use, object : RxUtils.OnEvent {
            override fun onEventClick() {
                saveImage(savedUri)
            }
        })
        iv_use_what.setOnClickListener {
            if (wmTakeCameraUseDialog == null) {
                wmTakeCameraUseDialog = QTTakeCameraUseDialog(this)
            }
            wmTakeCameraUseDialog!!.show()
        }

        RxUtils.doubleClick(iv_gallery, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Opens the picture selector with the same type plus a flag marking that it was
                // launched from the camera.
                val intent = Intent(this@TakeCamQTBaseActivity, SelectPictureQTBaseVMActivity::class.java)
                intent.putExtra("type", intentType)
                intent.putExtra("isCameraToGallery", true)
                startActivity(intent)
            }
        })
    }

    /**
     * Resolves a file path from savedUri, then edits that file in place by device group. On one
     * group at Q and above, the file is left as captured. On another group at Q and above,
     * back-camera shots are rotated by their stored degree and mirrored. Everywhere else, only
     * front-camera shots are mirrored. For example, a front-camera shot on an unlisted device is
     * flipped once here, on top of any reversal set in takePicture.
     */
    private fun saveImage(savedUri: Uri?) {
        val photoPath = FileUtils.getPath(this, savedUri)
        if ((Build.MANUFACTURER.uppercase().equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
            (Build.MANUFACTURER.uppercase().equals("VIVO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        ) {
        } else if (Build.MANUFACTURER.uppercase().equals("XIAOMI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var bm = BitmapFactory.decodeFile(photoPath)
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                val degree: Int = UploadingImageUtils.readPictureDegree(photoPath)
                if (degree != 0) bm = UploadingImageUtils.rotateBitmap(bm, degree)
                //水平镜像翻转
                val matrix = Matrix()
                // A scale of -1 on x gives a horizontal mirror, and createBitmap applies it into a
                // new bitmap of the same size.
                matrix.postScale(-1f, 1f)
                bm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
                // The edited bitmap overwrites the original path, so the steps below read the
                // modified pixels.
                val imgFile = File(photoPath)
                if (!imgFile.exists()) {
                    imgFile.mkdirs()
                }
                // Write errors are swallowed, leaving the file as it was. PNG is lossless, so the
                // quality argument of 90 has no effect.
                try {
                    val fos = FileOutputStream(imgFile)
                    val success = bm.compress(Bitmap.CompressFormat.PNG, 90, fos)
                    if (success) {
                        fos.flush()
                        fos.close()
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        } else {
            if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                //水平镜像翻转
                val matrix = Matrix()
                matrix.postScale(-1f, 1f)
                var src = BitmapFactory.decodeFile(photoPath)
                var bmp =
                    Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
                val imgFile = File(photoPath)
                if (!imgFile.exists()) {
                    imgFile.mkdirs()
                }
                try {
                    val fos = FileOutputStream(imgFile)
                    val success = bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)
                    if (success) {
                        fos.flush()
                        fos.close()
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        }
        // When isTake is set, the photo is published and passed on to the next screen. Otherwise
        // its path is returned to the caller. Either way, the activity finishes afterwards.
        if (isTake) {
            // For the listed device groups at Q and above, no MediaStore row is inserted, and only
            // the scan broadcast below runs.
            if ((Build.MANUFACTURER.uppercase().equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
                (Build.MANUFACTURER.uppercase().equals("XIAOMI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ) {

            } else {
                val values = ContentValues()
                // From Q on the media store takes the image's bytes, not its path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.Images.Media.DATA, photoPath)
                else values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name))
                // On Q and above, the inserted row starts empty and is filled by copying the PNG
                // file's bytes through the output stream on the next lines.
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                val uri =
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) contentResolver.openOutputStream(uri)?.use { File(photoPath!!).inputStream().use { i -> i.copyTo(it) } }
            }
            // Asks the media scanner to index the file path so gallery queries can find it.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$photoPath")
                )
            )
            val intent = Intent(this, PictureHcQTBaseActivity::class.java)
            intent.putExtra("type", intentType)
            intent.putExtra("imageUri", photoPath)
            startActivity(intent)

        } else {
            // The path travels under the "imageUri" key in both branches, as a plain path string
            // rather than a Uri.
            val intent = Intent().putExtra("imageUri", photoPath)
            setResult(Activity.RESULT_OK, intent)

        }
        finish()
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_take_cam
    }

    /**
     * Only rotation changes on the display recorded in displayId are handled. They update
     * imageCapture's target rotation so saved photos follow the device orientation, while the
     * preview use case is left as built.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = previewView?.let { view ->
            if (displayId == this@TakeCamQTBaseActivity.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                imageCapture?.setTargetRotation(view.display.rotation)
            }
        } ?: Unit
    }

    /**
     * Rebinding is required because lensFacing is only read when startCamera binds the use cases.
     */
    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Search for the device shooting mode gallery
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        // 清空数据源
        dataList.clear()
        val imgPathList = mutableListOf<String>()

        // images 所在表的Uri description
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // ContentResolver description in order to select the images
        val mContentResolver = context.contentResolver
        val cursor = mContentResolver.query(
            mImageUri, null, null, null,
            null
        )
        cursor?.apply {
            if (count <= 0) { close(); return null } //
            while (moveToNext()) {
                // Get the path of the image through the media library
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                /*获取后缀*/
                val suffixName = path.substring(path.lastIndexOf(".") + 1, path.length)
                when (suffixName.lowercase()) {
                    "jpg", "png", "jpeg", "bmp" -> {
                        val file = File(path)
                        if (file.exists()) {
                            imgPathList.add(path)
                        }
                    }
                }
            }
            close()

            imgPathList.reversed().forEach { dataList.add(it) }
            return dataList
        }
        return null
    }

    /**
     * Receives every String posted on the default EventBus, delivered on the main thread. It
     * finishes only on this exact value and only if the activity is not already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        if (fromMsg == "111" && !isFinishing) {
            finish()
        }
    }

    /**
     * Releases the three things initV set up: the capture executor, the display listener and the
     * EventBus registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * TAG labels this screen's log lines. The two ratio constants are the targets that aspectRatio
     * measures against.
     */
    companion object {
        private const val TAG = "ComicCameraActivity"
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

}
