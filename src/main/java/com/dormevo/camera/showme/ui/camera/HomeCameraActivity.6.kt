package com.dormevo.camera.showme.ui.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.camera.view.PreviewView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.CityBean
import com.dormevo.camera.showme.dialogutils.MarkDialog
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.util.MediaScannerConnectionUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.util.WTLocationUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService

class HomeCameraActivity : BaseHomeCameraActivity() {

    private var cameraProvider: ProcessCameraProvider? = null

    private var preview: Preview? = null

    private lateinit var cameraExecutor: ExecutorService

    private var sheetDialog: MarkDialog? = null

    private fun requestLocation() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        WTLocationUtils.getInstance().startLocation(object : WTLocationUtils.OnCityListener {
            override fun onCity(city: CityBean) {
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                val state = city.state
                // A null or non-1 state counts as a failed fix. The toast then names the likeliest
                // cause, checking network first and then the location switch.
                if (state == null || state.toInt() != 1) {
                    if (isInternetAvailable()) {
                        if (isGps()) {
                            ToastUtils.showLong("定位失败")
                        } else {
                            ToastUtils.showLong("请打开系统定位开关")
                        }
                    } else {
                        ToastUtils.showLong("请连接网络")
                    }
                } else {
                    // With no AOI name the district is used instead, so the stored label is always
                    // "city·district" or "city·aoiName".
                    if (city.aoiName.isNullOrEmpty()) {
                        MmkvUtil.set("location_city_aoiname", city.city + "·" + city.district)
                    } else {
                        MmkvUtil.set("location_city_aoiname", city.city + "·" + city.aoiName)
                    }
                    MmkvUtil.set("location_city_latitude", city.latitude.toString())
                    MmkvUtil.set("location_city_longitude", city.longitude.toString())
                    refreshMark()

                    // Only a dialog that already exists is refreshed; one opened later reads the
                    // values stored above.
                    if (sheetDialog != null) {
                        sheetDialog!!.notifyData()
                    }
                }
            }
        })
    }

    private var imageCapture: ImageCapture? = null
    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    private fun saveBitmapAndroidQ(act: Activity, shootAppName: String, bitmap: Bitmap) {
        // The millisecond timestamp gives each capture its own display name.
        val filename: String = "IMG_" + System.currentTimeMillis() + ".jpg"
        //存储在sd卡上面
        val fos: OutputStream?
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH is a MediaStore column from Android Q, which is why this path is taken
        // only when SDK_INT is Q or higher.
        contentValues.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_DCIM + "/" + shootAppName
        )
        // The external images collection is used only while external storage is mounted; otherwise
        // the row goes into the internal collection.
        val imageUri: Uri? = act.getContentResolver().insert( if (Environment.getExternalStorageState()==Environment.MEDIA_MOUNTED)
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)
        // A null Uri means no MediaStore row was created, so nothing is written.
        if (imageUri == null) return
        try {
            fos = act.getContentResolver().openOutputStream(imageUri)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) //压缩并输出到输出流
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    private fun saveBitmapBeforeAndroidQ(shootAppName: String, bitmap: Bitmap) {
        // Before Q the file goes straight into the public DCIM folder under the app label, as PNG
        // rather than JPEG.
        val bitmapPath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +File.separator + shootAppName
        val appDir = File(bitmapPath)
        // If the folder neither exists nor can be created, the save is skipped silently.
        if(appDir.exists() && appDir.isDirectory || appDir.mkdirs()) {
            try {
                // createTempFile adds a unique part between "IMG_" and ".png", so repeated saves
                // never overwrite each other.
                val bitmapFile = File.createTempFile("IMG_", ".png", appDir)
                val fos = FileOutputStream(bitmapFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                // The scan makes the new file visible to gallery apps.
                MediaScannerConnectionUtils.refresh(applicationContext, bitmapFile)
            } catch (ignored: IOException) {

            }
        }
    }

    private fun saveImage(uri: Uri, decorView: View? = null) {
        try {
            // With a null decorView both sizes are 0. createBitmap then throws, and the outer
            // catch skips the toast and the reset.
            val bitmap =
                Bitmap.createBitmap(decorView?.width ?: 0, decorView?.height ?: 0, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            decorView?.draw(canvas)
            val homeCameraMark = findViewById<FrameLayout>(R.id.home_camera_mark)
            // The mark layer is drawn into its own bitmap of the same size and composited at the
            // origin, so it lands on top of the decor view.
            if (homeCameraMark.visibility == View.VISIBLE) {
                val b =
                    Bitmap.createBitmap(decorView?.width ?: 0, decorView?.height ?: 0, Bitmap.Config.ARGB_8888)
                val c = Canvas(b)
                findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(c)
                canvas.drawBitmap(b, 0f, 0f, null)
            }
            if (bitmap != null) {
                try {
                    val packageManager: PackageManager = packageManager;
                    val label: CharSequence = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0))
                    // The app label doubles as the album folder name.
                    val fileName=(label as String)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(fileName, bitmap)
                    } else {
                        saveBitmapAndroidQ(this, fileName, bitmap)
                    }
                    // The bitmap is not used after saving, so its pixels are freed at once.
                    if(!bitmap.isRecycled){
                        bitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Shown whenever the save helpers return, since they catch their own IO errors.
            ToastUtils.showShort("已保存到相册")
            cleanImageCache()
            initHomeCameraView()
        } catch (ignored: Exception) {
        }
    }
    private  var lensFacing:CameraSelector?= null
    private fun showPermissionDialog1(what: Int, oldDegrees: Int, videoState: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(this, 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(
            Permission1Listener(
                what,
                this,
                oldDegrees,
                videoState
            )
        )
        wmPermissionsDialog!!.show()
    }


    private fun showPermissionDialog2(what: Int, oldDegrees: Int, videoState: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(this, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(
            Permission2Listener(
                what,
                this,
                oldDegrees,
                videoState
            )
        )
        wmPermissionsDialog!!.show()
    }

    private var cameraSize: Size? = null


    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the view lookups below happen on the UI
        // thread.
        cameraProviderFuture.addListener({
            // If getting the provider is interrupted or fails, nothing is bound and the preview
            // stays empty.
            cameraProvider = try {
                cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                return@addListener
            } catch (e: ExecutionException) {
                return@addListener
            }

            val metrics: DisplayMetrics = DisplayMetrics().also {
                findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(
                    it
                )
            }
            aspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation

            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")
            //点位透视图
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(cameraSize!!).build()
            //影像捕捉用例配置
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize!!)
                .build()

            //图像分析用例配置
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize!!)
                .setTargetRotation(rotation).build()
            // cameraExecutor must be initialised before startCamera runs, or this lateinit access
            // throws.
            imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy: ImageProxy ->
                imageProxy.image?.close()
            }

            // Clearing earlier bindings lets repeated calls rebind without conflicting use cases.
            cameraProvider.unbindAll()
            try {
                cameraProvider.bindToLifecycle(
                    this, lensFacing!!, preview, imageCapture, imageAnalysis
                )
                // The surface is attached only after a successful bind; a bind failure is just
                // logged.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            } catch (e: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }


}
