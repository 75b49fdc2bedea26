package com.dormevo.camera.showme.ui.camera

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.ToastUtils
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.ExecutorService

class HomeCameraActivity : BaseHomeCameraActivity() {
    private lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null
    var isbz: Boolean = false
    var savedUri: Uri? = null
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    val handler: Handler

    private var photographTimes: Int = 0
    val ss: Array<String>
    val ss1: Array<String>


        fun takePictureAndSaveImage(currTimes: Int) {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture
            ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()
        if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
            // The "camera_mirror" setting is stored inverted against isReversedHorizontal, and its
            // default differs by lens: true for the front camera, false for the back.
            metadata.isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror",true)

        } else {
            metadata.isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror",false)
        }
        // Create output file to hold the image
        if (!File(getOutputDirectory()).exists()) {
            File(getOutputDirectory()).mkdirs()
        }
        // Named by millisecond timestamp, so two shots in the same millisecond share a name.
        val photoFile = File(getOutputDirectory(), "${System.currentTimeMillis()}.png")
        val outputOptions =
            ImageCapture.OutputFileOptions
                .Builder(photoFile)
                .setMetadata(metadata)
                .build()


        imageCapture.takePicture(outputOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Falls back to a file URI when the result carries no saved URI.
                    savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                    // Save callbacks arrive on cameraExecutor, so view changes are posted to the
                    // UI thread.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                        Glide.with(this@HomeCameraActivity).load(savedUri).into(findViewById<ImageView>(R.id.home_camera_image_show))
                    }
                    // Asks the media scanner to index the new file so it appears in the gallery.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + FileUtils.getPath(this@HomeCameraActivity, savedUri))))
                    // currTimes counts from zero, so only the final shot of a burst of
                    // photographTimes clears the cache, shows the saved toast and resets the
                    // continuous-mode view.
                    if(currTimes == (photographTimes-1)){
                        runOnUiThread {
                            cleanImageCache()
                            ToastUtils.showShort("已保存到相册")
                            initContinuousModelView()
                        }
                    }
                }

                override fun onError(exception: ImageCaptureException)  {
                    exception.printStackTrace()
                }
            })
    }



    fun hasPermissions( vararg permissions:String):Boolean{
        for(perm in permissions){
            if(hasPermission(perm)){
                return false
            }
        }
        return true
    }
}
