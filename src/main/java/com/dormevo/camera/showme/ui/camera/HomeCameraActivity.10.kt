package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.QTMyApplication
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import countdown.timer.core.CountdownTimer
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeCameraActivity : BaseHomeCameraActivity() {
    private var currentViewState = 0 //0 初始化 2连拍
    private lateinit var cameraExecutor: ExecutorService
    private var isPauese = false
    private val handler = Handler(Looper.getMainLooper())
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    var isOnclick = false
    var isTake = false
    var isbz = false
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = Unit
    }
    private lateinit var mTimer: CountdownTimer
    private var cameraProvider: ProcessCameraProvider? = null
    private var job: Job? = null
    var savedUri: Uri? = null


    fun isInternetAvailable(): Boolean {
        val connectivityManager =
            QTMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        var isConnected = false
        // activeNetwork needs API 23; older devices fall back to NetworkInfo, where only Wi-Fi and
        // mobile count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager?.run {
                // A missing manager, network or capabilities leaves the result false.
                isConnected = getNetworkCapabilities(activeNetwork)?.run {
                    when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        else -> false
                    }
                } ?: false
            }
        } else {
            connectivityManager?.run {
                @Suppress("DEPRECATION")
                isConnected = activeNetworkInfo?.run {
                    when {
                        type == ConnectivityManager.TYPE_WIFI -> {
                            true
                        }
                        type == ConnectivityManager.TYPE_MOBILE -> {
                            true
                        }
                        else -> false
                    }
                } ?: false
            }
        }
        return isConnected
    }

    override fun onBackPressed() {
        // States 1 and 3 both clear the image cache and restore the home view before finishing;
        // any other state just finishes.
        if (currentViewState == 1) {
            cleanImageCache()
            initHomeCameraView()
            currentViewState = 0
            finish()
        } else if (currentViewState == 2) {
            // Continuous mode stops its timer and pending job first, so no further shot fires
            // while the activity closes.
            mTimer.cancel()
            job?.cancel()
            // This scope is not tied to the activity, so the cache cleanup and the continuous-mode
            // view reset 500 ms later still run after finish() below.
            CoroutineScope(Dispatchers.Main).launch {
                cleanImageCache()
                delay(500)
                initContinuousModelView()
            }

            currentViewState = 0
            finish()
        } else if (currentViewState == 3) {
            cleanImageCache()
            initHomeCameraView()
            currentViewState = 0
            finish()
        } else {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)

        mTimer.cancel()
        // A null token drops every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // The flag is set only when a provider exists, so onResume rebinds only after a real
        // unbind here.
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider?.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // On first start the flag is still false, so the camera is not started twice.
        if (isPauese) {
            startCamera()
        }
    }

    @SuppressLint("CheckResult")
    fun requestPermission(vararg permissions: String) {
        RxPermissions(this)
            .requestEach(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
            .subscribe { permission ->
                MmkvUtil.set("is_request_location", true)
                if (permission.granted) {
                    requestLocation()
                } else {
                    val shouldShowRequestPermissionRationale =
                        permission.shouldShowRequestPermissionRationale
                }
            }
    }

    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    override fun initD() {
    }

    override fun setLayoutId(): Int = R.layout.activity_home_camera


}
