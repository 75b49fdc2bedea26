/*
 * Runs a CameraX screen with three shooting paths sharing one preview. A normal shot is captured
 * to the cache and shown under a draggable watermark built from the chosen MarkMode, then saved by
 * drawing the result views into an album bitmap. Multi-cell layouts (photographType 1 to 6) shrink
 * the preview to one cell, drop each capture into it and move the preview on by mutating the
 * layout params it shares, counted by currentPhotographNumber. Burst mode counts down five
 * seconds, then saves photographTimes frames to a folder. Changing photographType needs a
 * following initCameraView so every switch on it sees matching views.
 */
package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.sticker.overlay.editor.session.UserSessionHolder
import com.bumptech.glide.Glide
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.QTMyApplication
import com.dormevo.camera.showme.bean.CityBean
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.bean.WeatherBean
import com.dormevo.camera.showme.dialogutils.MarkDialog
import com.dormevo.camera.showme.dialogutils.MarkLocationTipDialog
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.dialogutils.QTPopup
import com.dormevo.camera.showme.dialogutils.SelectType
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.ui.crop.CommonUtil
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.DateUtils
import com.dormevo.camera.showme.util.FileUtils
import com.dormevo.camera.showme.util.MediaScannerConnectionUtils
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.SPUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import com.dormevo.camera.showme.util.ToastUtils
import com.dormevo.camera.showme.util.WTLocationUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页相机
 */
class HomeCameraActivity : BaseHomeCameraActivity() {
    /**
     * Flipped by the jigsaw button and by its return button. It is true while a multi-cell layout
     * is selected, and it decides only which way the next jigsaw tap goes; the layout itself is
     * read from photographType.
     */
    private var isJigsawed = false
    private var isbz = false
    private var firstTime = 0L
    /**
     * Created on the first watermark tap by a user who passes the isVip check, then kept and shown
     * again on later taps. requestLocation calls notifyData on it after a successful fix so an
     * open sheet picks up the new place name.
     */
    var sheetDialog: MarkDialog? = null
    /**
     * Built once in initPopWindow during initV. The layout button shows it, and its callback
     * writes the chosen layout into photographType and rebuilds the capture area.
     */
    private var jigsawPopup: QTPopup? = null
    /**
     * Holds whichever permission tip dialog was shown last: kind 1 for the camera, kind 2 for
     * storage, kind 3 for location. Each show replaces the reference, so only the latest dialog is
     * reachable through it.
     */
    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA     // 摄像头，默认使用前置摄像头
    /**
     * Set when onPause unbinds a live provider. onResume rebinds only when it is true, so the very
     * first bind comes from the post in initV rather than from onResume; it is not cleared again,
     * so every later resume rebinds.
     */
    private var isPauese = false
    /**
     * Frames per shutter press: 1 for a normal or multi-cell shot, 5 or 10 in burst mode as cycled
     * by the continuous button. Any value other than 1 makes the shutter start the countdown
     * instead of calling takePicture.
     */
    var photographTimes = 1
    /**
     * Read from the launching intent's type extra, with 1 when the extra is absent.
     */
    private var intentType = 1
    /**
     * Set by both permission requesters before the request runs; pos below records the position
     * argument of the latest request, and the same value is also passed on to the permission
     * dialogs.
     */
    private var isOnclick = false
    private var pos = 1
    /**
     * Screen state read by onBackPressed: 0 live camera, 1 a single normal shot on display, 2
     * burst countdown or capture, 3 a multi-cell layout being filled. takePicture sets 1 or 3 and
     * the shutter sets 2 for bursts.
     */
    private var currentViewState = 0
    /**
     * 0 for a normal shot with a watermark, 1 to 6 for a multi-cell layout. initCameraView,
     * cleanImageCache, takePicture and the upload button all switch on it, so it has to change
     * together with a call to initCameraView.
     */
    private var photographType = 0
    private var isTake = false
    /**
     * Uri of the most recent capture. Both save callbacks write it on the camera executor thread
     * and then read it on the UI thread for Glide, so the value loaded is the one from the capture
     * that just finished.
     */
    private var savedUri: Uri? = null
    /**
     * Watermark style chosen in MarkDialog. Its type selects the layout in getMarkView, and
     * refreshMark and the drag handler write the mark's left and top back into it so the position
     * survives a rebuild. Null means refreshMark draws nothing.
     */
    var curMode: MarkMode? = null
    /**
     * Id of the display showing the preview, filled by the post in initV once the view is
     * attached. Until then -1 matches no display id, so rotation events before the first bind are
     * ignored.
     */
    private var displayId: Int = -1
    /**
     * Rebuilt by every startCamera call. takePicture and takePictureAndSaveImage throw
     * IllegalStateException while it is still null, that is, before the first bind has run.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Single worker thread created in initV and shut down in onDestroy. It runs the analysis
     * callback and both image-saved callbacks, which is why those callbacks post their view
     * changes with runOnUiThread.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    /**
     * The preview view's own FrameLayout.LayoutParams object, captured in initV. Methods move and
     * resize the preview by mutating its width, height, gravity and top margin; being the same
     * object, the new values are used at the preview's next layout even where setLayoutParams is
     * not called.
     */
    private var layoutParams: FrameLayout.LayoutParams? = null
    /**
     * Set when the provider future completes in startCamera. onPause unbinds, and marks the pause,
     * only when this is non-null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Inflated grid layout for photographType 1 to 6, placed in home_camera_frame_show by
     * initCameraView. All cell ImageViews are looked up through it, so it must hold the layout for
     * the current type when cells are filled or cleared.
     */
    private var cameraView:View? = null //显示相机的view
    /**
     * Burst coroutine launched when the countdown ends. The cancel button and the back key in
     * state 2 cancel it.
     */
    private var job: Job? = null
    /**
     * Main-thread handler; onDestroy removes every pending callback and message on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Zero-based index of the next cell to fill in a multi-cell layout. Each saved shot advances
     * it, the shot that fills the last cell sets it back to 0, and cleanImageCache also zeroes it
     * for types 1 to 6.
     */
    internal var currentPhotographNumber = 0
    /**
     * Five-second countdown ticking once a second. This first instance only logs;
     * initCountDownTimerListener swaps in the version that shows the count and starts the burst,
     * and in this file it runs whenever photographTimes is set to 5 or 10, so the shutter starts
     * the swapped-in timer in burst mode.
     */
    internal var mTimer: CountDownTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            Log.e("tag", "----")
        }


        override fun onFinish() {
        }
    }

    /**
     * Picks the CameraX aspect ratio nearest to width by height. For 1080 by 2340 the ratio is
     * about 2.167, which is 0.389 from 16:9 and 0.833 from 4:3, so RATIO_16_9; an exact tie goes
     * to 4:3 because the test is less-or-equal. Dividing max by min makes the result the same in
     * portrait and landscape.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    /**
     * Keeps the capture rotation in step with the screen while the activity lives. It is
     * registered in initV and unregistered in onDestroy; events for other displays are ignored,
     * and nothing happens if the preview view cannot be found.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
                if (displayId == this@HomeCameraActivity.displayId) {
                    Log.d(
                        "ComicCameraActivity",
                        "Rotation changed: ${view.display.rotation}"
                    )
                    // Only imageCapture is updated here; the preview and analysis use cases keep
                    // the rotation they were built with until startCamera builds them again.
                    imageCapture?.setTargetRotation(view.display.rotation)
                }
            } ?: Unit
        }

        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
    }

    /**
     * Folder for burst frames: the FileUtils root path plus the app name. Being lazy, it reads
     * resources only on first use, after the activity is created; takePictureAndSaveImage creates
     * the folder when it does not exist.
     */
    private val outputDirectory by lazy {
        FileUtils.getRootPath().path + "/"+resources.getString(R.string.app_name)
    }
    /**
     * Looked up lazily so the system service is fetched only when initV registers the display
     * listener or onDestroy unregisters it.
     */
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }


    /**
     * 1080x1440 is a 3:4 size, matching the 4:3 ratio; ratio3To4 and ratio9To16 are 4/3 and
     * 16/9 to ten decimal places.
     */
    private var cameraSize = Size(1080, 1440)
    /**
     * Multiplying by the screen width and truncating with toInt gives the heights used for the 3:4
     * and 9:16 sizes; for a 1080 pixel width they come to 1439 and 1919, not 1440 and 1920, and
     * the proportion button compares against the same truncated values so the cycle still matches.
     */
    private var ratio3To4 = 1.3333333333
    private var ratio9To16 = 1.7777777777



    /**
     * Requests the camera permission and reacts to the answer: granted binds the camera through
     * startCamera; otherwise showPermissionDialog1 opens in mode 1 when the system would show a
     * rationale and in mode 2 when it would not, together with pos and fromUser.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission1(pos: Int, fromUser: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        // requestEach emits once for every requested permission; ss holds only the camera
        // permission, so the subscriber runs once per call.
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
                    showPermissionDialog1(2, pos, fromUser)
                }
            }

    }

    /**
     * Same flow as checkAndRequestPermission1 for the two storage permissions, with
     * showPermissionDialog2 as the fallback when one is denied.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission2(pos: Int, fromUser: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this)
        // ss1 holds two permissions and requestEach emits for each, so the subscriber can run
        // twice: startCamera may run once per granted permission, and a mixed answer both binds
        // the camera and opens a dialog.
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

    /**
     * Permission set for checkAndRequestPermission1: the camera only.
     */
    private val ss = arrayOf(
        Manifest.permission.CAMERA
    )
    /**
     * Permission set for checkAndRequestPermission2: write and read storage, needed before burst
     * frames or saved results are written.
     */
    private val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    //查看是否获取定位权限
    private fun checkPermission(): Boolean {
        // True only when none of the three location permissions is denied, checked through
        // hasPermissions; the location button calls requestLocation only when this holds.
        return hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
    }

    //模板拍摄 与 互看拍摄时清空之前的拍摄过的照片
    fun cleanImageCache() {
        // Wipes the captured images for the current type and moves the preview back to the first
        // cell. Types 1 to 6 zero currentPhotographNumber and reset gravity and top margin on the
        // shared layoutParams; the casts with as mean cameraView must hold the layout for this
        // type. Type 0 only clears the single result image.
        when (photographType) {
            0 -> findViewById<ImageView>(R.id.home_camera_image_show).setImageResource(0)
            1 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<View>(R.id.type_one_camera_image_1) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_one_camera_image_2) as ImageView).setImageResource(0)
                // Gravity TOP with a zero margin puts the preview over the upper cell, where the
                // two-cell sequence in takePicture starts.
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            2 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<View>(R.id.type_two_camera_image_1) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_two_camera_image_2) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_two_camera_image_3) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_two_camera_image_4) as ImageView).setImageResource(0)
                // TOP or START is the top-left cell of the 2 by 2 grid, the first one filled.
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
            3 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<View>(R.id.type_three_camera_image_1) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_three_camera_image_2) as ImageView).setImageResource(0)
                // START places the half-width preview over the left column, the first of the two
                // side-by-side cells.
                layoutParams?.gravity = Gravity.START
                layoutParams?.topMargin = 0
            }
            4 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<View>(R.id.type_four_camera_image_1) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_four_camera_image_2) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_four_camera_image_3) as ImageView).setImageResource(0)
                // TOP with a zero margin is the first of the three stacked strips.
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            5 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<View>(R.id.type_five_camera_image_1) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_five_camera_image_2) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_five_camera_image_3) as ImageView).setImageResource(0)
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
                // Only type 5 resizes here, because its later shots shrink the preview to a half
                // by half cell; it is put back to full width by half height and reapplied with
                // setLayoutParams so the next round starts at the top cell's size.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
            }
            6 -> {
                currentPhotographNumber = 0
                (cameraView?.findViewById<View>(R.id.type_six_camera_image_1) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_six_camera_image_2) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_six_camera_image_3) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_six_camera_image_4) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_six_camera_image_5) as ImageView).setImageResource(0)
                (cameraView?.findViewById<View>(R.id.type_six_camera_image_6) as ImageView).setImageResource(0)
                // Top-left is the first of the six cells.
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
        }
    }
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var broadcastReceiver: BroadcastReceiver

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
      * 根据当前水印模式的类型加载对应的水印布局
      */
    private fun getMarkView(): View {
        // Inflates the watermark layout for curMode.type and fills it from stored values. An empty
        // or null stored place name is replaced by a fixed text. Types 6, 9 and 15 show no place,
        // type 7 shows DateUtils.currentMonthUp, type 11 adds coordinates, and a null mode or a
        // type outside 1 to 15 falls back to the type 1 layout.
        val city = MmkvUtil.getString("location_city_aoiname")
        if (curMode?.type != null && curMode?.type == 1) {
            // Inflating with a null parent drops the root's layout attributes, which is why
            // refreshMark gives the returned view explicit layout params.
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.adapter_camera_icon_aptag_classic_item, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 2) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.adapter_camera_icon_classic_item, null)
            val tvTitle = markTitleView.findViewById<TextView>(R.id.titleLl)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            // The title line is the fixed text followed by the app name from resources.
            tvTitle.text = "铭记这一刻- -" + getString(R.string.app_name)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 3) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_3, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 4) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_4, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 5) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_5, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 6) {
            // This layout has no place field, so nothing is filled in.
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_6, null)
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 7) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_7, null)
            // Only the date text is filled; this layout shows no place name.
            markTitleView.findViewById<TextView>(R.id.upText).text = DateUtils.currentMonthUp()
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 8) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_8, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 9) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_9, null)
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 10) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_10, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 11) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_11, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            // Coordinates come from the strings stored by requestLocation. Both must be non-empty
            // to be shown; if either is empty or null, both fields show --.
            val latitude = MmkvUtil.getString("location_city_latitude")
            val longitude = MmkvUtil.getString("location_city_longitude")
            if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                markTitleView.findViewById<TextView>(R.id.tv_latitude).text = "--"
                markTitleView.findViewById<TextView>(R.id.tv_longitude).text = "--"
            } else {
                markTitleView.findViewById<TextView>(R.id.tv_latitude).text = latitude.toString() + ""
                markTitleView.findViewById<TextView>(R.id.tv_longitude).text = longitude.toString() + ""
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 12) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_12, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 13) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_13, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 14) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_14, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        } else if (curMode?.type != null && curMode?.type == 15) {
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.qt_item_watermark_15, null)
            return markTitleView
        } else {
            // Any type not listed above, and a null mode, gets the same layout and place handling
            // as type 1.
            val markTitleView = LayoutInflater.from(this).inflate(R.layout.adapter_camera_icon_aptag_classic_item, null)
            val tvCity = markTitleView.findViewById<TextView>(R.id.tv_city)
            if (city.isNullOrEmpty()) {
                tvCity.text = "我在这里"
            } else {
                tvCity.text = city
            }
            return markTitleView
        }

    }

    /**
      * 保存图片至手机相册
      */
    private fun savePic2Album(context: Context, path: String) {
        // Copies the image at path into the system image store under the title "title", then
        // broadcasts a scan request for that same file path. Any exception is printed and
        // swallowed, so a caller gets no sign of failure.
        try {
            MediaStore.Images.Media.insertImage(context.contentResolver, path, "title", null)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
      * 打开相册
      */
    private fun openAlbum() {
        // Opens the system picker for images; the picked result comes back with request code 100.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, 100)
    }

    /**
      *  手机屏幕的宽度
      */
    private fun getScreenWidth(): Int {
        // Width in pixels of the default display, used as the width of every cameraSize the
        // activity builds.
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
      *  屏幕高度减去顶部栏底部位置后的可用高度
      */
    private fun getScreenHeight(): Int {
        // Subtracts the bottom edge of the top bar from the display height, giving the height used
        // by the full proportion so that preview fills the space below the bar.
        val outMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(outMetrics)
        val top = findViewById<RelativeLayout>(R.id.home_camera_top_all)
        top.measure(0,0)
        val topHeight = top.bottom
        val bottomHeight = outMetrics.heightPixels
        return bottomHeight-topHeight
    }

    /**
     * Returns true when perm is currently denied; hasPermissions treats a true result as a failed
     * check.
     */
    private fun hasPermission(perm: String): Boolean {
        return ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED
    }
    /**
     * Rebuilds the capture area for photographType. Type 0 removes any grid, gives the preview and
     * result image the full cameraSize and redraws the watermark. Types 1 to 6 inflate a grid into
     * home_camera_frame_show, shrink the preview to one cell and size each cell ImageView, so the
     * preview sits exactly over the cell being shot. Any other value changes nothing.
     */
    private fun initCameraView() {
        val imageShow = findViewById<ImageView>(R.id.home_camera_image_show)
        imageShow.visibility = View.VISIBLE
        when (photographType) {
            MARK_TYPE_ORIGINAL -> {
                // Removing the grid left from an earlier type keeps it from covering the full-size
                // preview and result image.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                if (layoutParams != null) layoutParams!!.width =
                    cameraSize.width
                if (layoutParams != null) layoutParams!!.height =
                    cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(
                    layoutParams
                )
                // refreshMark reads the preview's layout params just set above, so the watermark
                // bounds follow the new size; it returns at once when no watermark mode has been
                // chosen.
                refreshMark()
                val layoutParams = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                layoutParams.width = cameraSize.width
                layoutParams.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).setLayoutParams(layoutParams)
            }

            // Two full-width cells stacked; with a 1080 by 1439 cameraSize each cell, and the
            // preview, is 1080 by 719 because 1439 / 2 truncates.
            MARK_TYPE_ONE -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_one_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_1)
                        ?.setLayoutParams(
                            LinearLayout.LayoutParams(
                                cameraSize.width, cameraSize.height / 2
                            )
                        )
                    cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_2)
                        ?.setLayoutParams(
                            LinearLayout.LayoutParams(
                                cameraSize.width, cameraSize.height / 2
                            )
                        )
                }
            }

            // A 2 by 2 grid; with 1080 by 1439 each cell and the preview are 540 by 719.
            MARK_TYPE_TWO -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_two_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width / 2
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_4)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                }
            }

            // Two half-width, full-height cells side by side, 540 by 1439 for a 1080 by 1439
            // cameraSize.
            3 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_three_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width / 2
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height
                        )
                    )
                }
            }

            // Three full-width strips, each 1080 by 479 when the height is 1439, since 1439 / 3
            // truncates to 479; the strips together cover 1437 pixels.
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_four_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 3
                        )
                    )
                }
            }

            // One full-width cell on top and two half-width cells below, all half the height. The
            // preview starts at the top cell's size and takePicture shrinks it for the lower two.
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_five_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_five_camera_image_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                }
            }

            // Six cells of half width by a third of the height, 540 by 479 for a 1080 by 1439
            // cameraSize, filled two per row.
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_six_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width / 2
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_4)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_5)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.type_six_camera_image_6)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                }
            }
        }
    }

    /**
     * Restores the live camera controls after a burst ends. While photographTimes is above 1 the
     * burst tip stays visible; otherwise the tip hides and the watermark and location controls
     * come back. It also hides the countdown text and the cancel button.
     */
    fun initContinuousModelView() {
        findViewById<ImageView>(R.id.home_camera_image_back).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
            View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
            View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_back).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
            View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
            View.VISIBLE
        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
            View.VISIBLE
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.home_camera_chronometer).visibility =
            View.GONE
        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
            View.VISIBLE
        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
            View.GONE
        if (photographTimes > 1) findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
            View.VISIBLE else {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                View.VISIBLE
        }
        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility =
            View.GONE
    }

    /**
     * Layout codes and intent keys. MARK_TYPE_ORIGINAL, MARK_TYPE_ONE and MARK_TYPE_TWO equal
     * photographType values 0, 1 and 2; initCameraView uses plain literals for 3 to 6.
     */
    companion object {
        const val KEY_RESULTPATH = "resultPath"
        private const val MARK_TYPE_ORIGINAL =
            0
        private const val MARK_TYPE_ONE = 1
        // 拼图
        private const val MARK_TYPE_TWO = 2
        private const val USER_ONE_TIMES = 1
        private const val KEY_ONEIMAGE_PATH = "oneImage"
        const val KEY_TWOIMAGE_PATH = "twoImage"
        private const val KEY_THREEIMAGE_PATH = "threeImage"
        const val KEY_FOURIMAGE_PATH = "fourImage"
        const val KEY_FIVEIMAGE_PATH = "fiveImage"
        private const val KEY_SIXIMAGE_PATH = "sixImage"
        const val KEY_PHOTO_SCALE_TYPE = "originalTimes"
    }
    /**
     * Replaces mTimer with a five-second countdown that shows whole seconds left, rounded down, so
     * 3999 ms left shows 3. On finishing it hides the count and launches the burst coroutine, kept
     * in job so cancel and back can stop it. The continuous button calls this each time it picks 5
     * or 10.
     */
    private fun initCountDownTimerListener() {
        mTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_chronometer).text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
                // Takes and saves the photographTimes photos, one a second.
                job = CoroutineScope(Dispatchers.Main).launch(block = HomeCameraActivityInitCountDownTimerListenerOnFinishClosure1x1(this@HomeCameraActivity))
            }

        }
    }

    /**
     * Returns the screen to live camera controls on the main thread after a 200 ms delay. The
     * watermark and location controls come back only for photographType 0, since multi-cell
     * layouts keep them hidden. It leaves currentViewState as it was; onBackPressed sets that
     * itself.
     */
    private fun initHomeCameraView() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                View.VISIBLE
            if (photographType == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                    View.VISIBLE
            }

        }

    }

    /**
     * Creates the layout picker once. Picking a type stores it in photographType, rebuilds the
     * capture area with initCameraView and then gives the picker button the matching top icon; a
     * type outside 1 to 6 changes the layout but leaves the icon as it was.
     */
    private fun initPopWindow() {
        jigsawPopup = QTPopup(this)
        jigsawPopup!!.setCallBack(object : QTPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(type: Int) {
                photographType = type
                initCameraView()
                when (type) {
                    1 -> {
                        val drawableTop =
                            resources.getDrawable(R.mipmap.camera_jigsaw_uncheck_1, null)
                        drawableTop.setBounds(
                            0,
                            0,
                            drawableTop.minimumWidth,
                            drawableTop.minimumHeight
                        );// 必须设置图片的大小
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawableTop,
                            null,
                            null
                        );// 设置图片上，还有左、右、下位置
                        return
                    }
                    2 -> {
                        val drawableTop =
                            resources.getDrawable(R.mipmap.camera_jigsaw_uncheck_2, null)
                        drawableTop.setBounds(
                            0,
                            0,
                            drawableTop.minimumWidth,
                            drawableTop.minimumHeight
                        );// 必须设置图片的大小
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawableTop,
                            null,
                            null
                        );// 设置图片上，还有左、右、下位置
                        return
                    }
                    3 -> {
                        val drawableTop =
                            resources.getDrawable(R.mipmap.camera_jigsaw_uncheck_3, null)
                        drawableTop.setBounds(
                            0,
                            0,
                            drawableTop.minimumWidth,
                            drawableTop.minimumHeight
                        );// 必须设置图片的大小
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawableTop,
                            null,
                            null
                        );// 设置图片上，还有左、右、下位置
                        return
                    }
                    4 -> {
                        val drawableTop =
                            resources.getDrawable(R.mipmap.camera_jigsaw_uncheck_4, null)
                        drawableTop.setBounds(
                            0,
                            0,
                            drawableTop.minimumWidth,
                            drawableTop.minimumHeight
                        );// 必须设置图片的大小
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawableTop,
                            null,
                            null
                        );// 设置图片上，还有左、右、下位置
                        return
                    }
                    5 -> {
                        val drawableTop =
                            resources.getDrawable(R.mipmap.camera_jigsaw_uncheck_5, null)
                        drawableTop.setBounds(
                            0,
                            0,
                            drawableTop.minimumWidth,
                            drawableTop.minimumHeight
                        );// 必须设置图片的大小
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawableTop,
                            null,
                            null
                        );// 设置图片上，还有左、右、下位置
                        return
                    }
                    6 -> {
                        val drawableTop =
                            resources.getDrawable(R.mipmap.camera_jigsaw_uncheck_6, null)
                        drawableTop.setBounds(
                            0,
                            0,
                            drawableTop.minimumWidth,
                            drawableTop.minimumHeight
                        );// 必须设置图片的大小
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                            null,
                            drawableTop,
                            null,
                            null
                        );// 设置图片上，还有左、右、下位置
                        return
                    }
                    else -> {
                    }
                }
            }

        })
    }

    /**
     * Checks only the GPS provider switch; requestLocation uses it, after a failed fix while the
     * network is up, to choose between asking for the location switch and a general failure
     * message.
     */
    private fun isGps(): Boolean {
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS模块是否开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Rebuilds the watermark over the preview. The mark frame takes the preview's layout params so
     * both share size and position; the new mark view is measured unconstrained, placed at
     * curMode's stored offsets or a default, and given a drag handler clamped to the preview
     * bounds. The resulting offsets are written back into curMode.
     */
    fun refreshMark() {
        if (curMode == null) {
            return
        }
        // Clears the previous mark so only one watermark view exists in the frame at a time.
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        // Bounds are read once here and the drag handler keeps these values, so after the preview
        // is resized another refreshMark is needed for the clamp to follow the new size.
        val parentWidth = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        val parentHeight =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height
        val layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        findViewById<FrameLayout>(R.id.home_camera_mark).layoutParams = layoutParams

        val myView = getMarkView()
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the view's natural height;
        // the default placement below needs it before any layout pass.
        myView.measure(0, 0)
        // The 20 dp padding is the default left offset; the initial top value is overwritten by
        // both branches below.
        val markPadding = CommonUtil.dp2px(this, 20)
        val params: ViewGroup.MarginLayoutParams
        // Types 9 and 13 span the whole width; the others wrap their content.
        if (curMode!!.type == 9 || curMode!!.type == 13) {
            params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT))
        } else {
            params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        var leftMargin = markPadding
        var topMargin = markPadding

        // A stored top of -1 means unset. A set top is kept only while the mark still fits;
        // otherwise, or when unset, the mark is pinned to the bottom. With a 1439 pixel tall
        // preview and a 200 pixel mark, an unset top becomes 1239, and a stored 1300 is also
        // pulled to 1239.
        if (curMode!!.top != -1 && curMode!!.top <= parentHeight - myView.measuredHeight) {
            topMargin = curMode!!.top
        } else {
            // When the mark is taller than the preview this margin is negative and the mark starts
            // above the preview's top edge.
            topMargin = parentHeight - myView.measuredHeight
        }

        // A stored left is kept without a bounds check. When unset it is 0 for the full-width
        // types 9 and 13 and the 20 dp padding for the rest.
        if (curMode!!.left != -1) {
            leftMargin = curMode!!.left
        } else if (curMode!!.type == 9 || curMode!!.type == 13) {
            leftMargin = 0
        }
        params.topMargin = topMargin
        params.leftMargin = leftMargin

        // Writing the result back makes the default placement stick, so the next refresh reuses it
        // instead of working it out again.
        curMode!!.left = leftMargin
        curMode!!.top = topMargin
        myView.layoutParams = FrameLayout.LayoutParams(params)
        // Moves the mark with the finger. Raw screen coordinates are used so the deltas do not
        // shift as the view itself moves under the finger.
        myView.setOnTouchListener { v, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Anchor for the first MOVE of this drag.
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX
                    val moveY = event.rawY
                    // The new offset is the view's current layout position plus the finger
                    // movement since the last event.
                    var tempLeft = v.left + (moveX - downX).toInt()
                    var tempTop = v.top + (moveY - downY).toInt()

                    // Clamp so the mark stays inside the preview: with a 1080 pixel wide parent
                    // and a 300 pixel wide mark, left stays between 0 and 780. A mark wider than
                    // its parent ends at a negative left.
                    if (tempLeft < 0) {
                        tempLeft = 0
                    } else if (tempLeft > parentWidth - v.width) {
                        tempLeft = parentWidth - v.width
                    }

                    if (tempTop < 0) {
                        tempTop = 0
                    } else if (tempTop > parentHeight - v.height) {
                        tempTop = parentHeight - v.height
                    }
                    // A fresh params object with the same width rule as refreshMark, full width
                    // for types 9 and 13, so dragging never changes the mark's size.
                    val params =
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    if (curMode!!.type == 9 || curMode!!.type == 13) {
                        params.height =
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        params.width =
                            FrameLayout.LayoutParams.MATCH_PARENT
                    } else {
                        params.height =
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        params.width =
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    }
                    params.topMargin = tempTop
                    params.leftMargin = tempLeft
                    // Saved on every move so a rebuild after a drag keeps the last position.
                    curMode!!.left = tempLeft
                    curMode!!.top = tempTop
                    v.layoutParams = params

                    // Resetting the anchor makes each move apply only the increment since the
                    // previous event, not the total since the finger went down.
                    downX = moveX
                    downY = moveY
                }
                MotionEvent.ACTION_UP -> {

                }
            }

            // Returning true consumes the gesture, so the later MOVE events keep arriving at this
            // view.
            true
        }
        findViewById<FrameLayout>(R.id.home_camera_mark).addView(myView)
    }

    /**
     * Last raw pointer position for the mark drag, shared by whichever mark view is current.
     */
    private var downX = 0f
    private var downY = 0f


    /**
     * Asks WTLocationUtils for a location result, swapping the location button for a spinner until
     * the callback. A null state or any state other than 1 counts as failure and is explained by
     * toast. On success the place name and coordinates are stored under the location_city keys
     * that getMarkView reads, the watermark is rebuilt and an open MarkDialog is told to refresh.
     */
    private fun requestLocation() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        WTLocationUtils.instance.startLocation(object : WTLocationUtils.OnCityListener {
            override fun onCity(city: CityBean) {
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                val state = city.state
                // Network is checked before GPS, so with both off the toast asks for a connection
                // first.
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
                    // The stored name is the city joined by a middle dot to the aoiName, or to the
                    // district when aoiName is empty or null.
                    if (city.aoiName.isNullOrEmpty()) {
                        MmkvUtil.set("location_city_aoiname", city.city + "·" + city.district)
                    } else {
                        MmkvUtil.set("location_city_aoiname", city.city + "·" + city.aoiName)
                    }
                    MmkvUtil.set("location_city_latitude", city.latitude.toString())
                    MmkvUtil.set("location_city_longitude", city.longitude.toString())
                    refreshMark()

                    if (sheetDialog != null) {
                        sheetDialog!!.notifyData()
                    }
                }
            }
        })
    }

    /**
     * Writes the bitmap as a full-quality JPEG through MediaStore into DCIM/shootAppName, named
     * IMG_ plus the current milliseconds. RELATIVE_PATH needs API 29, and saveImage calls this
     * only on Q and above. The external collection is used when storage is mounted, the internal
     * one otherwise; a failed insert returns quietly and an IOException is only printed.
     */
    private fun saveBitmapAndroidQ(act: Activity, shootAppName: String, bitmap: Bitmap) {
        val filename: String = "IMG_" + System.currentTimeMillis() + ".jpg"
        //存储在sd卡上面
        val fos: OutputStream?
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        contentValues.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_DCIM + "/" + shootAppName
        )
        val imageUri: Uri? = act.getContentResolver().insert( if (Environment.getExternalStorageState()==Environment.MEDIA_MOUNTED)
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)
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
    /**
     * Path for releases before Q: writes a full-quality PNG into the public DCIM/shootAppName
     * folder, creating it if needed, then asks MediaScannerConnectionUtils to index the file so it
     * shows in the gallery. If the folder cannot be made nothing is written, and IO errors are
     * swallowed.
     */
    private fun saveBitmapBeforeAndroidQ(shootAppName: String, bitmap: Bitmap) {
        val bitmapPath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +File.separator + shootAppName
        val appDir = File(bitmapPath)
        // Goes on when the folder already exists as a directory or mkdirs succeeds; mkdirs is only
        // tried when the first test fails.
        if(appDir.exists() && appDir.isDirectory || appDir.mkdirs()) {
            try {
                // createTempFile adds a generated part between prefix and suffix and creates a new
                // empty file, so repeated saves in the folder get distinct names.
                val bitmapFile = File.createTempFile("IMG_", ".png", appDir)
                val fos = FileOutputStream(bitmapFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                MediaScannerConnectionUtils.refresh(applicationContext, bitmapFile)
            } catch (ignored: IOException) {

            }
        }
    }

    /**
     * Flattens decorView and, when shown, the watermark frame into one ARGB bitmap the size of
     * decorView, saves it through the release-specific path under the app's label, then toasts,
     * clears the captured images and returns to the live camera. Any exception, including the one
     * createBitmap throws for a zero-size view, skips the rest, toast included.
     */
    private fun saveImage(uri: Uri?, decorView: View? = null) {
        try {
            val bitmap =
                Bitmap.createBitmap(decorView?.width ?: 0, decorView?.height ?: 0, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            decorView?.draw(canvas)
            val homeCameraMark = findViewById<FrameLayout>(R.id.home_camera_mark)
            // The mark frame is drawn into its own bitmap of the same size and laid over the photo
            // at 0,0, so the watermark keeps the offsets it has inside its frame.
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
                    // The app's label is used as the album folder name on both save paths.
                    val label: CharSequence = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0))
                    val fileName=(label as String)
                    // RELATIVE_PATH in the MediaStore path needs API 29, so older releases write
                    // the file directly instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapBeforeAndroidQ(fileName, bitmap)
                    } else {
                        saveBitmapAndroidQ(this, fileName, bitmap)
                    }
                    // Recycled once written; the bitmap must not be drawn or saved again after
                    // this point.
                    if(!bitmap.isRecycled){
                        bitmap.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            ToastUtils.showShort("已保存到相册")
            // Clearing afterward resets currentPhotographNumber and the cell images, so the next
            // layout starts at its first cell.
            cleanImageCache()
            initHomeCameraView()
        } catch (ignored: Exception) {
        }
    }
    /**
     * Shows the camera-permission tip dialog, kind 1. Its button handling lives in
     * HomeCameraActivityShowPermissionDialog1Closure, which is given the mode, this activity, pos
     * and fromUser.
     */
    private fun showPermissionDialog1(mode: Int, pos: Int, fromUser: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(this, 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(
            HomeCameraActivityShowPermissionDialog1Closure(
                mode,
                this,
                pos,
                fromUser
            )
        )
        wmPermissionsDialog!!.show()
    }


    /**
     * Shows the storage-permission tip dialog, kind 2, with
     * HomeCameraActivityShowPermissionDialog2Closure built from the same four values.
     */
    private fun showPermissionDialog2(mode: Int, pos: Int, fromUser: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(this, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(
            HomeCameraActivityShowPermissionDialog2Closure(
                mode,
                this,
                pos,
                fromUser
            )
        )
        wmPermissionsDialog!!.show()
    }


    /**
     * Binds preview, still capture and analysis use cases to this activity's lifecycle, all at
     * cameraSize and the preview display's current rotation. Work runs on the main executor once
     * the provider future completes. Each call unbinds everything first, so it also serves as the
     * rebind after a proportion change, a lens switch or a resume. The preview view must be
     * attached, since its display supplies metrics and rotation.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // A failed or interrupted provider lookup ends the listener without binding, and
            // cameraProvider keeps its previous value.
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
            // Rotation is read once per bind; afterward only imageCapture follows display changes,
            // through displayListener.
            val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation

            // The local non-null copy lets the rest of the listener use the provider without
            // further checks.
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")
            //点位透视图
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(cameraSize).build()
            //影像捕捉用例配置
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetRotation(rotation)
                .setTargetResolution(cameraSize)
                .build()

            //图像分析用例配置
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(cameraSize)
                .setTargetRotation(rotation).build()
            imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy: ImageProxy ->
                imageProxy.image?.close()
            }

            // Unbinding everything first clears use cases from a previous call, which would
            // otherwise stay attached alongside the new set or stop it from binding.
            cameraProvider.unbindAll()
            try {
                // Binding to this activity lets CameraX open and close the camera with its
                // lifecycle and release it on destroy.
                cameraProvider.bindToLifecycle(
                    this, lensFacing, preview, imageCapture, imageAnalysis
                )
                // The surface provider is attached after binding. A bind failure is only logged,
                // leaving the preview blank and imageCapture unbound.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            } catch (e: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Captures one frame to a timestamped JPEG in the external cache directory, then updates the
     * screen on the UI thread by photographType: type 0 shows the photo in place of the preview,
     * types 1 to 6 drop it into the current cell and move the preview over the next. Filling the
     * last cell hides the preview and shows the save button. If the cache directory is absent or
     * not a directory, nothing happens.
     */
    private fun takePicture() {
        // Throws until startCamera has bound a capture use case.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // Horizontal flip follows the mirror setting of the selected camera
        val metadata = ImageCapture.Metadata().apply {
            // The same camera_mirror key serves both lenses; only its default value differs
            // between the front and back camera.
            if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", false)
            }
        }
        // Milliseconds in the name keep two shots within the same second apart.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        val path = externalCacheDir
        if (path!=null){
            if (path.exists() && path.isDirectory) {
                val file = File(
                    path.absolutePath
                            + String.format(
                        "/%s.jpg",
                        simpleDateFormat.format(System.currentTimeMillis())
                    )
                )
                file.createNewFile()
                // Stops before capturing if the output file could not be created.
                if (!file.exists()) return
                // Create output options object which contains file + metadata
                val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
                    .setMetadata(metadata)
                    .build()
                // Saving runs on cameraExecutor, so every view change in the callback is posted
                // through runOnUiThread.
                imageCapture.takePicture(
                    outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            // Falls back to a Uri built from the file when the result carries
                            // none.
                            savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)
                            runOnUiThread {
                                // The left-side controls hide after every capture, in every layout
                                // type.
                                findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                    View.GONE

                                when (photographType) {
                                    0 -> {
                                        // State 1 marks a single shot on display; onBackPressed
                                        // and the return button take the screen back from here.
                                        currentViewState = 1

                                        // The photo replaces the preview in the result image, and
                                        // the live controls give way to the bar with the return
                                        // and save buttons.
                                        Glide.with(this@HomeCameraActivity)
                                            .load(savedUri)
                                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                                        findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                            View.GONE
                                        findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                            View.GONE
                                        findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                            View.GONE
                                        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                            View.GONE
                                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                            View.GONE
                                        findViewById<LinearLayout>(R.id.
                                        ll_weizhi).visibility =
                                            View.GONE
                                        findViewById<PreviewView>(R.id.
                                        home_camera_previewView).visibility =
                                            View.GONE
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                            View.VISIBLE
                                    }

                                    1 -> {
                                        // State 3 marks a multi-cell layout being filled.
                                        currentViewState = 3
                                        // The preview stays one cell in size; only its gravity and
                                        // top margin change between shots.
                                        layoutParams?.width = cameraSize.width
                                        layoutParams?.height = cameraSize.height / 2
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // Two-cell trace: shot 1 fills image_1 and pushes the
                                        // preview down by half the height onto the lower cell;
                                        // shot 2 fills image_2, completes the layout, hides the
                                        // preview and controls and puts the preview back at the
                                        // top.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_1)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                // Between cells the lens switch stays available
                                                // while the back and proportion buttons stay hidden.
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            1 -> {
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.type_one_camera_image_2)!!
                                                )
                                                currentPhotographNumber = 0
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                // The save button appears only once the last cell is
                                                // filled.
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_shuiyin).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_weizhi).visibility = View.GONE
                                                findViewById<FrameLayout>(R.id.
                                                home_camera_mark).visibility = View.GONE
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).visibility = View.GONE
                                                // Resetting gravity and margin here leaves the
                                                // preview on the first cell for the next round.
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                    }

                                    2 -> {
                                        currentViewState = 3
                                        layoutParams?.width = cameraSize.width / 2
                                        layoutParams?.height = cameraSize.height / 2
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // 2 by 2 trace: shot 1 moves the preview to the top right,
                                        // shot 2 to the bottom left with a half-height margin,
                                        // shot 3 to the bottom right, and shot 4 completes the
                                        // grid and resets to the top left.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                // END or TOP moves the half-width preview over the
                                                // top-right cell.
                                                layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_1)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            1 -> {
                                                currentPhotographNumber = 2
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_2)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            2 -> {
                                                currentPhotographNumber = 3
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_3)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            3 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.type_two_camera_image_4)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_shuiyin).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_weizhi).visibility = View.GONE
                                                findViewById<FrameLayout>(R.id.
                                                home_camera_mark).visibility = View.GONE
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).visibility = View.GONE
                                                // Top-left again, ready for the next round once
                                                // cleanImageCache clears the cells.
                                                layoutParams?.gravity = Gravity.START or Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                    }

                                    3 -> {
                                        currentViewState = 3
                                        layoutParams?.width = cameraSize.width / 2
                                        layoutParams?.height = cameraSize.height
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // Side-by-side trace: shot 1 fills the left cell and moves
                                        // the preview to the right half, and shot 2 completes the
                                        // pair and moves it back to the left.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_1)!!
                                                    )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            1 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.type_three_camera_image_2)!!
                                                    )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_shuiyin).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_weizhi).visibility = View.GONE
                                                findViewById<FrameLayout>(R.id.
                                                home_camera_mark).visibility = View.GONE
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).visibility = View.GONE
                                                layoutParams?.gravity = Gravity.START
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                    }

                                    4 -> {
                                        currentViewState = 3
                                        layoutParams?.width = cameraSize.width
                                        layoutParams?.height = cameraSize.height / 3
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // Three-strip trace with a 1439 pixel height: shot 1 sets
                                        // the top margin to 479, shot 2 to 958 (479 times 2), and
                                        // shot 3 completes the layout and resets the margin to 0.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_1)!!
                                                    )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            1 -> {
                                                currentPhotographNumber = 2
                                                layoutParams?.topMargin =
                                                    cameraSize.height / 3 * 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_2)!!
                                                    )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                                // The margin alone places the strip; START keeps it
                                                // at the left edge, where a full-width strip sits
                                                // anyway.
                                                layoutParams?.gravity = Gravity.START
                                            }
                                            2 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.type_four_camera_image_3)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.
                                                home_camera_mark).visibility =
                                                    View.GONE
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).visibility =
                                                    View.GONE
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                    }

                                    5 -> {
                                        currentViewState = 3
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // Mixed-layout trace: shot 1 fills the full-width top
                                        // cell, then shrinks the preview to half width and moves
                                        // it to the bottom left; shot 2 moves it to the bottom
                                        // right; shot 3 completes the layout and restores the
                                        // full-width, half-height size.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height / 2
                                                // The preview's size changes here, so the params are
                                                // reapplied with setLayoutParams instead of only
                                                // being mutated.
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).layoutParams =
                                                    layoutParams
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.START
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    type_five_camera_image_1)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            1 -> {
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).layoutParams =
                                                    layoutParams
                                                currentPhotographNumber = 2
                                                layoutParams?.gravity = Gravity.END
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    type_five_camera_image_2)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            2 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    type_five_camera_image_3)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                    View.GONE
                                                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                    View.GONE
                                                findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                    View.GONE
                                                // Restoring the top cell's size now means the next
                                                // round starts over the full-width cell without
                                                // waiting for cleanImageCache.
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                                layoutParams?.width = cameraSize.width
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(
                                                    R.id.home_camera_previewView
                                                ).layoutParams =
                                                    layoutParams
                                            }
                                        }
                                    }

                                    6 -> {
                                        currentViewState = 3
                                        layoutParams?.width = cameraSize.width / 2
                                        layoutParams?.height = cameraSize.height / 3
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // Six-cell trace: the preview visits the top right, middle
                                        // left, middle right, bottom left and bottom right in
                                        // turn, using margins of one third and two thirds of the
                                        // height; the sixth shot completes the grid and resets to
                                        // the top left.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    type_six_camera_image_1)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            1 -> {
                                                currentPhotographNumber = 2
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.
                                                        type_six_camera_image_2)!!
                                                    )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            2 -> {
                                                currentPhotographNumber = 3
                                                // Same one-third margin as the previous step; only
                                                // the gravity changes to reach the right-hand cell
                                                // of the middle row.
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    type_six_camera_image_3)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            // Two-thirds margin, 958 for a 1439 height, reaches
                                            // the bottom row.
                                            3 -> {
                                                currentPhotographNumber = 4
                                                layoutParams?.topMargin =
                                                    cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                )
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.
                                                        type_six_camera_image_4)!!
                                                    )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            4 -> {
                                                currentPhotographNumber = 5
                                                layoutParams?.topMargin =
                                                    cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    type_six_camera_image_5)!!
                                                )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.GONE
                                            }
                                            5 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.
                                                        type_six_camera_image_6)!!
                                                    )
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_back).visibility = View.GONE
                                                findViewById<TextView>(R.id.
                                                home_camera_image_proportion).visibility =
                                                    View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_upload).visibility = View.VISIBLE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_switch).visibility = View.GONE
                                                findViewById<ImageView>(R.id.
                                                home_camera_image_take_picture).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_shuiyin).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.
                                                ll_weizhi).visibility = View.GONE
                                                findViewById<FrameLayout>(R.id.
                                                home_camera_mark).visibility = View.GONE
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).visibility = View.GONE
                                                layoutParams?.gravity = Gravity.START or Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A failed capture is only printed. The screen and the cell counter are
                        // left unchanged, so the same cell can be shot again.
                        override fun onError(exception: ImageCaptureException) {
                            exception.printStackTrace()
                        }
                    })
            }
        }
    }

    /**
     * Takes one burst frame: saves the capture straight to outputDirectory under a millisecond
     * name, shows it in the result image and requests a media scan of its path. currTimes is
     * zero-based, so with photographTimes 5 the call with 4 also clears the images, toasts and
     * restores the live controls. Throws if the camera was never bound.
     */
    fun takePictureAndSaveImage(currTimes: Int) {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture
            ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata()
        if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
            // Same camera_mirror rule as in takePicture.
            metadata.isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror",true)

        } else {
            metadata.isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror",false)
        }
        // Create output file to hold the image
        if (!File(outputDirectory).exists()) {
            // Creates the folder and any parent folders on first use.
            File(outputDirectory).mkdirs()
        }
        // Millisecond names keep frames taken a second apart distinct.
        val photoFile = File(outputDirectory, "${System.currentTimeMillis()}.png")
        val outputOptions =
            ImageCapture.OutputFileOptions
                .Builder(photoFile)
                .setMetadata(metadata)
                .build()


        imageCapture.takePicture(outputOptions, cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                    runOnUiThread {
                        // INVISIBLE keeps the preview's space in the layout while the latest frame
                        // is shown in its place.
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                        Glide.with(this@HomeCameraActivity).load(savedUri).into(findViewById<ImageView>(R.id.home_camera_image_show))
                    }
                    // Runs on the executor thread; the scan request uses the file path that
                    // FileUtils.getPath resolves for the saved Uri.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + FileUtils.getPath(this@HomeCameraActivity, savedUri))))
                    // The completion check looks only at currTimes, so it runs in the callback for
                    // the highest index whether or not the earlier frames saved.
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


    /**
     * Returns false at the first permission that hasPermission reports as denied and true when
     * none is; an empty argument list gives true.
     */
    fun hasPermissions( vararg permissions:String):Boolean{
        for(perm in permissions){
            if(hasPermission(perm)){
                return false
            }
        }
        return true
    }

    /**
     * Sets up the screen: reads launch extras, sizes cameraSize to 3:4 at screen width, starts the
     * camera executor and display listener, binds the camera once the preview is attached, builds
     * the layout picker, captures the preview's layout params and builds the capture area, then
     * wires every button. cameraSize must be set before initCameraView and startCamera read it,
     * and layoutParams captured before initCameraView mutates it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(b: Bundle?) {
        // Pads the root layout for the status bar so the top controls are not drawn under it.
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)
        screenWidth = getScreenWidth()
        // The height below the top bar, used only by the full proportion.
        screenHeight = getScreenHeight()
        // 3:4 at screen width, for example 1080 by 1439.
        cameraSize = Size(screenWidth, (ratio3To4 * screenWidth).toInt())
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers the callbacks on this thread's looper, the main thread.
        displayManager.registerDisplayListener(displayListener, null)
        // display is only available once the view is attached, so reading displayId and the first
        // bind wait for this post.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            displayId = findViewById<PreviewView>(R.id.home_camera_previewView).display.displayId
            startCamera()
        }
        Thread { }.start()
        initPopWindow()
        // Keeps the preview's own params object; later code moves and resizes the preview by
        // mutating it.
        layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        initCameraView()
        // The back icon goes through onBackPressed, so the state-based cleanup there applies to it
        // too.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // Cycles 3:4, 1:1, 9:16, full and back to 3:4, keyed on the current height; the label
        // shows the new proportion. For a 1080 width, 1439 becomes 1080 by 1080, 1080 becomes 1080
        // by 1919, 1919 becomes 1080 by screenHeight, and anything else returns to 1080 by 1439.
        // Branches are tested in order, so a screenHeight equal to 1439 or 1080 would be read as
        // the earlier state.
        RxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_proportion), 100L, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Without the camera permission, each camera control here falls back to the camera
                // permission request with pos 0 and fromUser true.
                if (RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    // 屏幕比例控制
                    cameraSize = when (cameraSize.height) {
                        (ratio3To4 * screenWidth).toInt() -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
                            Size(screenWidth, screenWidth)
                        }
                        screenWidth -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
                            Size(screenWidth, (ratio9To16 * screenWidth).toInt())
                        }
                        (ratio9To16 * screenWidth).toInt() -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
                            Size(screenWidth, screenHeight)
                        }
                        else -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
                            Size(screenWidth, (ratio3To4 * screenWidth).toInt())
                        }
                    }
                    // Rebinding and then rebuilding the capture area keeps the capture resolution
                    // and the preview size on the same new cameraSize.
                    startCamera()
                    initCameraView()
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }
        })
        // 切换摄像头
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_switch), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // toggleCamera rebinds with the other lens at the current cameraSize.
                if (RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    toggleCamera()
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }
        })
        // 九宫格
        RxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_jigsaw), 500L, object : RxUtils.OnEvent {
            // Toggles between normal shots and multi-cell mode, always dropping burst mode back to
            // single shots first. Entering picks layout 1 and shows the layout picker and its
            // return button while hiding the watermark controls; leaving restores type 0 and the
            // burst and watermark controls. initCameraView then rebuilds the capture area for the
            // new type.
            override fun onEventClick() {
                if (RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    isJigsawed = !isJigsawed
                    photographTimes = 1  // 恢复常规拍照
                    var drawable = resources.getDrawable(R.mipmap.camera_continuous_1, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                    if (isJigsawed) { // 进入九宫格
                        photographType = 1 // 拍照类型记录为九宫格
                        drawable = resources.getDrawable(R.mipmap.camera_jigsaw_check, null)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                        drawable = resources.getDrawable(R.mipmap.camera_jigsaw_uncheck, null)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                    } else {  // 恢复常规拍照模式
                        photographType = 0 // 拍照类型记录为常规拍照
                        drawable = resources.getDrawable(R.mipmap.camera_jigsaw_uncheck, null)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE  // 连拍
                        findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                    }
                    initCameraView()
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }
        })
        // Leaves multi-cell mode. It flips isJigsawed instead of clearing it; in this file the
        // button is made visible only on entering that mode, where isJigsawed is true, so the flip
        // yields false.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_jigsaw_return), object : RxUtils.OnEvent {
            override fun onEventClick() {
                isJigsawed = !isJigsawed
                photographTimes = 1  // 恢复常规拍照
                var drawable = resources.getDrawable(R.mipmap.camera_continuous_1, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                photographType = 0 // 拍照类型记录为常规拍照
                drawable = resources.getDrawable(R.mipmap.camera_jigsaw_uncheck, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)
                findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                initCameraView()
            }
        })
        // Opens the layout picker under its button and preselects the current photographType.
        RxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_palaces), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (jigsawPopup != null) {
                    jigsawPopup?.showPopupWindow(findViewById<TextView>(R.id.home_camera_image_palaces))
                    jigsawPopup?.setDefaultCheck(photographType)
                }
            }
        })
        // 拍照
        RxUtils.doubleClick2(findViewById<ImageView>(R.id.home_camera_image_take_picture), 1000L, object : RxUtils.OnEvent {
            // In single-shot mode takePicture handles both normal and multi-cell shots. Burst mode
            // sets state 2, hides every control except cancel and starts the countdown; the frames
            // are taken when it finishes.
            override fun onEventClick() {
                if (RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    if (photographTimes == 1) {  // 常规拍照
                        takePicture()
                    } else {  // 连拍
                        currentViewState = 2
                        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.VISIBLE
                        mTimer.start()
                    }
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }
        })
        // 取消按钮 在连拍时显示
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_cancel), object : RxUtils.OnEvent {
            // Stops the countdown and, if started, the burst coroutine, then restores the live
            // controls. initHomeCameraView launches its own coroutine, so the outer launch only
            // adds a hop onto the main dispatcher.
            override fun onEventClick() {
                mTimer.cancel()
                if (job != null) {
                    job?.cancel()
                }
                CoroutineScope(Dispatchers.Main).launch { initHomeCameraView() }
            }
        })
        // 选择连拍 内存权限
        RxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_continuous), 500L, object : RxUtils.OnEvent {
            // Needs both storage permissions because burst frames are written to outputDirectory.
            // Each tap cycles 1, 5, 10 and back to 1; the two burst steps rebuild mTimer and hide
            // the watermark controls, and the step back to 1 shows them again. A photographTimes
            // outside these three values makes the tap do nothing.
            override fun onEventClick() {
                if (RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    when (photographTimes) {
                        1 -> {
                            photographTimes = 5
                            initCountDownTimerListener()
                            var drawable = resources.getDrawable(R.mipmap.camera_continuous_5, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                        }
                        5 -> {
                            photographTimes = 10
                            initCountDownTimerListener()
                            var drawable = resources.getDrawable(R.mipmap.camera_continuous_10, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                        }
                        10 -> {
                            photographTimes = 1
                            var drawable = resources.getDrawable(R.mipmap.camera_continuous_1, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                        }
                    }
                } else {
                    checkAndRequestPermission2(0, true)
                }
            }
        })
        // Leaves burst mode at once, with the same result as the continuous button's step from 10
        // back to 1.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_tip_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                photographTimes = 1
                val drawable = resources.getDrawable(R.mipmap.camera_continuous_1, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        })
        // 自定义样式 返回键
        RxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_return), object : RxUtils.OnEvent {
            // Discards the captured images and goes back to the live camera; currentViewState
            // stays as takePicture set it.
            override fun onEventClick() {
                cleanImageCache()
                initHomeCameraView()
            }
        })
        // 自定义样式 点击上传按钮 拍照结束 保存
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_upload), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Saving needs both storage permissions; without them the storage request runs and
                // nothing is saved on this tap.
                if (RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && RxPermissions(this@HomeCameraActivity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // photographType picks the layout to render into savedUri. Type 0 comes from
                    // the activity view; types 1 to 6 come from cameraView, and the non-null cast
                    // throws if cameraView is null or lacks that layout. Values outside 0 to 6
                    // save nothing.
                    when (photographType) {
                        0 -> saveImage(savedUri, findViewById<View>(R.id.home_camera_image_all))
                        1 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.type_one_camera_image_all) as LinearLayout)
                        2 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.type_two_camera_image_all) as LinearLayout)
                        3 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.type_three_camera_image_all) as LinearLayout)
                        4 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.type_four_camera_image_all) as LinearLayout)
                        5 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.type_five_camera_image_all) as LinearLayout)
                        6 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.type_six_camera_image_all) as LinearLayout)
                    }
                } else {
                    checkAndRequestPermission2(0, true)
                }
            }
        })
        //水印
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_shuiyin), object : RxUtils.OnEvent {
            // Opens the watermark sheet only when a session token exists and its isVip returns 1
            // or 3; otherwise it starts VipOpenConfirmActivity. The sheet is created once and
            // reused, and choosing a mode replaces curMode, redraws the mark and closes the sheet.
            override fun onEventClick() {
                if (UserSessionHolder.getInstance().token != null && (UserSessionHolder.getInstance().token?.isVip() == 1 || UserSessionHolder.getInstance().token?.isVip() == 3)) {
                    if (sheetDialog == null) {
                        //只有首次进入才为空
                        sheetDialog = MarkDialog(this@HomeCameraActivity)
                        sheetDialog?.setOnSelectModeListener(object : MarkDialog.SelectModeListener {
                            override fun onSelect(mode: MarkMode, modes: ArrayList<WeatherBean.NewsBean>?, selectType: SelectType) {
                                curMode = mode
                                refreshMark()
                                sheetDialog?.dismiss()
                            }
                        })
                    }
                    sheetDialog?.show()
                } else {
                    startActivity(Intent(this@HomeCameraActivity, VipOpenConfirmActivity::class.java))
                }
            }
        })
        //无效的开关【点击弹窗】
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_weizhi_nom), object : RxUtils.OnEvent {
            // With no watermark mode, or with the mark hidden, a tip dialog explains the location
            // switch. Otherwise, with location permission the fix starts at once; without it the
            // is_request_location flag chooses between a tip dialog and the system request.
            override fun onEventClick() {
                when {
                    curMode == null || (findViewById<FrameLayout>(R.id.home_camera_mark).visibility != View.VISIBLE) -> {
                        MarkLocationTipDialog(this@HomeCameraActivity).show()
                    }
                    else -> {
                        if (checkPermission()) {
                            requestLocation()
                        } else {
                            //如果选择了不再提示，就不会继续弹出权限申请弹窗
                            if (MmkvUtil.getBoolean("is_request_location")) {
                                // The flag is set once a system request has run, so from then on
                                // this tip dialog appears instead; ticking its checkbox under
                                // either button clears the flag, and the next tap goes back to the
                                // system request.
                                wmPermissionsDialog = QTPermissionsTipDialog(this@HomeCameraActivity, 3)
                                wmPermissionsDialog!!.setOnSelectButtonListener(object : QTPermissionsTipDialog.SelectButtonListener {
                                    override fun onSelectOk(isCheck: Boolean) {
                                        if (isCheck) {
                                            MmkvUtil.saveBoolean("is_request_location", false)
                                        }

                                    }

                                    override fun onSelectCancel(isCheck: Boolean) {
                                        if (isCheck) {
                                            MmkvUtil.saveBoolean("is_request_location", false)
                                        }

                                    }

                                })
                                wmPermissionsDialog!!.show()
                            } else {
                                requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                            }
                        }
                    }

                }
            }
        })
    }

    /**
     * On API 23 and above, true when the active network has a Wi-Fi, cellular or Ethernet
     * transport; below that, true only for an active Wi-Fi or mobile network. An absent
     * connectivity service or no active network gives false.
     */
    fun isInternetAvailable(): Boolean {
        val connectivityManager =
            QTMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        var isConnected = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager?.run {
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

    /**
     * Every branch finishes the activity; the state only decides what is reset first. States 1 and
     * 3 clear the captured images and schedule the control reset; state 2 cancels the countdown
     * and burst coroutine and schedules a clear and a control restore after 500 ms on the main
     * dispatcher; any other state just finishes.
     */
    override fun onBackPressed() {
        if (currentViewState == 1) {
            cleanImageCache()
            initHomeCameraView()
            currentViewState = 0
            finish()
        } else if (currentViewState == 2) {
            mTimer.cancel()
            job?.cancel()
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

    /**
     * Tears down what initV started: the camera executor, the display listener and the countdown,
     * plus any pending handler work. The CameraX use cases are released through their lifecycle
     * binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)

        mTimer.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Unbinds all use cases so the camera is released while paused, and marks the pause so
     * onResume binds again.
     */
    override fun onPause() {
        super.onPause()
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider?.unbindAll()
        }
    }

    /**
     * Rebinds only after a pause that found a provider; on first start the bind comes from the
     * post in initV.
     */
    override fun onResume() {
        super.onResume()
        if (isPauese) {
            startCamera()
        }
    }

    /**
     * Requests the three location permissions and records under is_request_location that a system
     * request has run, which turns the location button's next tap into the tip dialog. requestEach
     * emits once per permission, so requestLocation can start once for each one granted.
     */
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

    /**
     * Any selector other than the default back camera becomes the back camera, so front flips to
     * back and back flips to front. startCamera then unbinds and rebinds with the new lens, and
     * the next capture reads the mirror default for that lens.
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
     * Left empty; all setup for this screen happens in initV.
     */
    override fun initD() {
    }

    /**
     * Returns activity_home_camera, the layout whose view ids this class looks up.
     */
    override fun setLayoutId(): Int = R.layout.activity_home_camera


}
