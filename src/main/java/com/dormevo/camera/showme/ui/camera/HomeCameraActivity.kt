package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout

import androidx.camera.view.PreviewView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.dialogutils.MarkDialog
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.dialogutils.QTPopup
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.util.FileUtils
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.Job
import kotlin.math.abs

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 首页相机
 */
class HomeCameraActivity : BaseHomeCameraActivity() {
    private var isJigsawed = false
    private var isbz = false
    private var firstTime = 0L
    private var sheetDialog: MarkDialog? = null
    private var jigsawPopup: QTPopup? = null
    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA     // 摄像头，默认使用前置摄像头
    private var isPauese = false
    private var photographTimes = 1
    private var intentType = 1
    private var isOnclick = false
    private var pos = 1
    private var currentViewState = 0
    private var photographType = 0
    private var isTake = false
    private var savedUri: Uri? = null
    private var curMode: MarkMode? = null
    private var displayId: Int = -1
    private var imageCapture: ImageCapture? = null
    private var cameraExecutor: ExecutorService? = null
    private var preview: Preview? = null
    private var layoutParams: FrameLayout.LayoutParams? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraView:View? = null //显示相机的view
    private var job: Job? = null
    private val handler = Handler()
    internal var currentPhotographNumber = 0
    internal var mTimer: CountDownTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            Log.e("tag", "----")
        }


        override fun onFinish() {
        }
    }

    override fun viewBinding1(): View =
        layoutInflater.inflate(R.layout.activity_home_camera, null)


    private fun aspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter makes the result the same in portrait and
        // landscape.
        val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height)
        // Picks whichever standard ratio is nearer, with ties going to 4:3. For example, 1080x2340
        // gives 2.167, which is 0.389 from 16:9 and 0.833 from 4:3, so it returns 16:9.
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
                if (displayId == this@HomeCameraActivity.displayId) {
                    Log.d(
                        "ComicCameraActivity",
                        "Rotation changed: ${view.display.rotation}"
                    )
                    // Keeps saved photos oriented to the current screen rotation.
                    imageCapture?.setTargetRotation(view.display.rotation)
                }
            } ?: Unit
        }

        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
    }

    /**
     * Lazy, so the app name is read from resources only on first use, once the activity has a
     * context.
     */
    private val outputDirectory by lazy {
        FileUtils.getRootPath().path + "/"+resources.getString(R.string.app_name)
    }
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }


    /**
     * 1080x1440 is a 3:4 size, matching the 4:3 ratio; num and num2 are 4/3 and 16/9 to ten
     * decimal places.
     */
    private var cameraSize = Size(1080, 1440)
    private var num = 1.3333333333
    private var num2 = 1.7777777777



    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission1(pos: Int, fromUser: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        // requestEach emits once per permission, so with ss1 the branch below runs twice and
        // startCamera can be called once for each granted permission.
        rxPermissions.requestEach(*ss)
            .subscribe { permission ->
                this.pos = pos
                if (permission.granted) {
                    startCamera()
                } else if (permission.shouldShowRequestPermissionRationale) showPermissionDialog1(
                    1,
                    pos,
                    fromUser
                )
                else {
                    // Code 2 means the permission was denied with no rationale allowed, so the
                    // prompt will not reappear.
                    showPermissionDialog1(2, pos, fromUser)
                }
            }

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission2(pos: Int, fromUser: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(*ss1)
            .subscribe { permission ->
                this.pos = pos
                if (permission.granted) {
                    startCamera()
                }
                else if (permission.shouldShowRequestPermissionRationale) showPermissionDialog2(
                    1,
                    pos,
                    fromUser
                )
                else {
                    showPermissionDialog2(2, pos, fromUser)
                }
            }

    }

    private val ss = arrayOf(
        Manifest.permission.CAMERA
    )
    private val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    //查看是否获取定位权限
    private fun checkPermission(): Boolean {
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }


}
