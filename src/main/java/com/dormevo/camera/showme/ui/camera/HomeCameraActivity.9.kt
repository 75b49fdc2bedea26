package com.dormevo.camera.showme.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.camera.view.PreviewView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.bean.WeatherBean
import com.dormevo.camera.showme.dialogutils.MarkDialog
import com.dormevo.camera.showme.dialogutils.MarkLocationTipDialog
import com.dormevo.camera.showme.dialogutils.QTPermissionsTipDialog
import com.dormevo.camera.showme.dialogutils.QTPopup
import com.dormevo.camera.showme.dialogutils.SelectType
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.ui.vip.VipOpenConfirmActivity
import com.dormevo.camera.showme.util.MmkvUtil
import com.dormevo.camera.showme.util.RxUtils
import com.dormevo.camera.showme.util.StatusBarUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timer.countdown.core.CountdownTimer
import app.permission.request.PermissionRequester
import app.sticker.overlay.editor.session.UserSessionHolder

class HomeCameraActivity : BaseHomeCameraActivity() {

    private lateinit var mTimer: CountdownTimer
    private var job: Job? = null
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var layoutParams: FrameLayout.LayoutParams
    private var jigsawPopup: QTPopup? = null
    private var cameraView: View? = null
    /**
     * Height-to-width factors for the 3:4 and 9:16 preview sizes.
     */
    private var num = 4.0 / 3.0
    private var num2 = 16.0 / 9.0
    private var curMode: MarkMode? = MarkMode()
    private var sheetDialog: MarkDialog? = null
    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    /**
     * The upload handler also maps values 2 to 6 to their own layouts.
     */
    private var photographType = 0 /*拍照类型 0：单拍 1：九宫格*/
    private var photographTimes = 0  /*相机连拍张数*/
    private var isJigsawed = false
    private var currentViewState = 0    // 2:拍照倒计时
    private var isTake = false
    private var intentType = 0
    private var cameraSize = Size(0, 0)
    /**
     * Set before the upload button is used; reading it earlier throws.
     */
    lateinit var savedUri: Uri

    /*横竖屏切换监听*/
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        // Only a change on the display hosting the preview restarts the camera. The elvis Unit
        // keeps the expression body's Unit type when the view is missing.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.home_camera_previewView)?.let {
            // A detached preview has a null display, so the comparison fails and no restart
            // happens.
            if (displayId == it.display?.displayId) {
                startCamera()
            }
        } ?: Unit

        override fun onDisplayRemoved(displayId: Int) {}
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initV(b: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("type", 1)
        // Starts at 3:4 (height = 4/3 × width), which is the size the ratio cycle's else branch
        // also produces.
        cameraSize = Size(screenWidth, (num * screenWidth).toInt())
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers the callbacks on this thread's looper, so startCamera runs on
        // the main thread.
        displayManager.registerDisplayListener(displayListener, null)
        // The post runs once the preview is attached to a window, so its display exists when the
        // camera first binds.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            startCamera()
        }
        Thread { }.start()
        initPopWindow()
        // The preview's parent must be a FrameLayout; any other parent makes this cast throw
        // ClassCastException.
        layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        initCameraView()
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_proportion), 100L, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The camera permission is checked on every tap; without it, the request flow runs
                // instead of the action.
                if (PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    // 屏幕比例控制
                    cameraSize = when (cameraSize.height) {
                        (num * screenWidth).toInt() -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
                            Size(screenWidth, screenWidth)
                        }
                        screenWidth -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
                            Size(screenWidth, (num2 * screenWidth).toInt())
                        }
                        (num2 * screenWidth).toInt() -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
                            Size(screenWidth, screenHeight)
                        }
                        else -> {
                            findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
                            Size(screenWidth, (num * screenWidth).toInt())
                        }
                    }
                    // The camera is rebound with the new cameraSize before initCameraView rebuilds
                    // the overlay, so both use the same size.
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
                if (PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    toggleCamera()
                } else {
                    checkAndRequestPermission1(0, true)
                }
            }
        })
        // 九宫格
        RxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_jigsaw), 500L, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    // Switching grid mode in either direction resets burst to a single shot and
                    // clears the burst tip. In grid mode the burst button is hidden, so grid and
                    // burst can never be active together.
                    isJigsawed = !isJigsawed
                    photographTimes = 1  // 恢复常规拍照
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // the bounds must be set first or the icon has zero size.
                    var drawable = resources.getDrawable(2131558532, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                    if (isJigsawed) { // 进入九宫格
                        photographType = 1 // 拍照类型记录为九宫格
                        drawable = resources.getDrawable(2131558535, null)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                        drawable = resources.getDrawable(2131558541, null)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                    } else {  // 恢复常规拍照模式
                        photographType = 0 // 拍照类型记录为常规拍照
                        drawable = resources.getDrawable(2131558541, null)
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
        // This button is shown only in grid mode, so flipping isJigsawed here always leaves
        // regular mode, matching the fixed photographType 0 below.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_jigsaw_return), object : RxUtils.OnEvent {
            override fun onEventClick() {
                isJigsawed = !isJigsawed
                photographTimes = 1  // 恢复常规拍照
                var drawable = resources.getDrawable(2131558532, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                photographType = 0 // 拍照类型记录为常规拍照
                drawable = resources.getDrawable(2131558541, null)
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
        RxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_image_palaces), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The popup opens with photographType pre-checked so it reflects the current
                // layout. Nothing happens until initPopWindow has created it.
                if (jigsawPopup != null) {
                    jigsawPopup?.showPopupWindow(findViewById<TextView>(R.id.home_camera_image_palaces))
                    jigsawPopup?.setDefaultCheck(photographType)
                }
            }
        })
        // 拍照
        RxUtils.doubleClick2(findViewById<ImageView>(R.id.home_camera_image_take_picture), 1000L, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.CAMERA)) {
                    // Only 1 takes a single picture. Every other value, such as 5 or 10, hides all
                    // controls except cancel and runs the countdown in mTimer.
                    if (photographTimes == 1) {  // 常规拍照
                        takePicture()
                    } else {  // 连拍
                        // State 2 marks that the shooting countdown is running.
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
            override fun onEventClick() {
                // The timer is stopped before the job is cancelled, then the default camera view
                // is rebuilt on the main thread.
                mTimer.cancel()
                if (job != null) {
                    job?.cancel()
                }
                CoroutineScope(Dispatchers.Main).launch { initHomeCameraView() }
            }
        })
        // 选择连拍 内存权限
        RxUtils.doubleClick2(findViewById<TextView>(R.id.home_camera_image_continuous), 500L, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Burst also requires both storage permissions, since each shot is written out.
                if (PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The burst mode cycles 1 → 5 → 10 → 1. Any other value, including the
                    // starting 0, matches no branch and leaves the mode unchanged. The 5 and 10
                    // modes hide the watermark, location and mark views; going back to 1 shows
                    // them again.
                    when (photographTimes) {
                        1 -> {
                            photographTimes = 5
                            initCountDownTimerListener()
                            var drawable = resources.getDrawable(2131558534, null)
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
                            var drawable = resources.getDrawable(2131558533, null)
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
                            var drawable = resources.getDrawable(2131558532, null)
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
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_tip_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                photographTimes = 1
                val drawable = resources.getDrawable(2131558532, null)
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
            override fun onEventClick() {
                // The cached images are cleared before the view is reset, so the next shot starts
                // empty.
                cleanImageCache()
                initHomeCameraView()
            }
        })
        // 自定义样式 点击上传按钮 拍照结束 保存
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_image_upload), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Saving needs both storage permissions; if either is missing, the storage request
                // flow runs instead.
                if (PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PermissionRequester(this@HomeCameraActivity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // photographType picks the layout to render into savedUri. Type 0 comes from
                    // the activity view; types 1 to 6 come from cameraView, and the non-null cast
                    // throws if cameraView is null or lacks that layout. Values outside 0 to 6
                    // save nothing. savedUri must be assigned before this runs, or the lateinit
                    // access throws.
                    when (photographType) {
                        0 -> saveImage(savedUri, findViewById<View>(R.id.home_camera_upload_one))
                        1 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.home_camera_upload_jigsaw) as LinearLayout)
                        2 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.home_camera_upload_puzzle) as LinearLayout)
                        3 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.home_camera_upload_photo_album) as LinearLayout)
                        4 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.home_camera_upload_life) as LinearLayout)
                        5 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.home_camera_upload_morning_afternoon_check) as LinearLayout)
                        6 -> saveImage(savedUri, cameraView?.findViewById<LinearLayout>(R.id.home_camera_upload_two_image) as LinearLayout)
                    }
                } else {
                    checkAndRequestPermission2(0, true)
                }
            }
        })
        //水印
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ll_shuiyin), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Only a non-null token whose isVip() is 1 or 3 opens the watermark dialog; every
                // other user is sent to the VIP screen.
                if (UserSessionHolder.getInstance().token != null && (UserSessionHolder.getInstance().token?.isVip() == 1 || UserSessionHolder.getInstance().token?.isVip() == 3)) {
                    // The dialog and its listener are built once and reused, so curMode always
                    // holds the most recent selection.
                    if (sheetDialog == null) {
                        //只有首次进入才为空
                        sheetDialog = MarkDialog(this@HomeCameraActivity)
                        sheetDialog?.setOnSelectModeListener(object : MarkDialog.SelectModeListener {
                            override fun onSelect(mode: MarkMode, modes: ArrayList<WeatherBean.NewsBean>?, selectType: SelectType) {
                                curMode = mode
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
            override fun onEventClick() {
                when {
                    // The tip dialog shows when no mode is selected or the mark overlay is hidden,
                    // as it is in grid and burst modes.
                    curMode == null || (findViewById<FrameLayout>(R.id.home_camera_mark).visibility != View.VISIBLE) -> {
                        MarkLocationTipDialog(this@HomeCameraActivity).show()
                    }
                    else -> {
                        if (checkPermission()) {
                            requestLocation()
                        } else {
                            //如果选择了不再提示，就不会继续弹出权限申请弹窗
                            if (MmkvUtil.getBoolean("is_request_location")) {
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
                                // All three location permissions are requested together in one
                                // call.
                                requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                            }
                        }
                    }

                }
            }
        })
    }
}
