package com.dormevo.camera.showme.ui.camera

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.camera.view.PreviewView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.bean.MarkMode
import com.dormevo.camera.showme.dialogutils.QTPopup
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.ui.crop.CommonUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import u9dd9u9f98.u8836u9c45u9f15.u8836u9c45u9f15.u8836u9c45u9f15
import u9dd9u9f98.u8836u9c45u9f15.u8836u9c45u9f15.u9b1au9b1au9dd9u8c9cu7c72

// Home camera screen: the countdown timer, the home view setup,
// the jigsaw popup and the watermark mark.
class HomeCameraActivity : BaseHomeCameraActivity() {
    var job: Job? = null
    var photographType: Int = 0
    lateinit var mTimer: u8836u9c45u9f15
    private fun initCountDownTimerListener() {
        mTimer.鬚蠶矡糴(object : u9b1au9b1au9dd9u8c9cu7c72 {
            override fun onCancel() {

            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.VISIBLE
                // Integer division floors, so 2999 ms shows 2.
                findViewById<TextView>(R.id.home_camera_chronometer).text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
                job = CoroutineScope(Dispatchers.Main).launch {
                }
            }

        })
    }

    private fun initHomeCameraView() {
        CoroutineScope(Dispatchers.Main).launch {
            // Controls are shown on the main thread 200 ms after the call, not immediately.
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
            // Watermark, location and mark controls are shown only for type 0; other types leave
            // them as they were.
            if (photographType == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                    View.VISIBLE
            }

        }

    }

    var displayId: Int = 0

    var curMode: MarkMode? = null
    var jigsawPopup: QTPopup? = null

    private fun initPopWindow() {
        jigsawPopup = QTPopup(this)
        jigsawPopup!!.setCallBack(object : QTPopup.CallBack {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onClick(type: Int) {
                // photographType is stored before initCameraView runs and before the icon is
                // chosen.
                photographType = type
                initCameraView()
                when (type) {
                    1 -> {
                        // setCompoundDrawables draws with the drawable's existing bounds, so
                        // setBounds must come first or the icon has no size.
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
                        // Each branch returns straight out of onClick; types outside 1..6 leave
                        // the icon unchanged.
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
     * Only the GPS provider is checked; network location being on does not count.
     */
    private fun isGps(): Boolean {
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS模块是否开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun refreshMark() {
        if (curMode == null) {
            return
        }
        // Clearing first leaves exactly one mark view in the container after each refresh.
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        val parentWidth = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.width
        val parentHeight =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams.height
        // The mark container takes the preview's own layout params so the mark area covers the
        // same region as the preview.
        val layoutParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        findViewById<FrameLayout>(R.id.home_camera_mark).layoutParams = layoutParams

        val myView = getMarkView()
        // Measuring with 0, 0 (UNSPECIFIED both ways) gives the mark's natural size before it is
        // laid out, which the bottom clamp below needs.
        myView.measure(0, 0)
        val markPadding = CommonUtil.dp2px(this, 20)
        val params: ViewGroup.MarginLayoutParams
        if (curMode!!.type == 9 || curMode!!.type == 13) {
            params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT))
        } else {
            params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT))
        }

        var leftMargin = markPadding
        var topMargin = markPadding

        // A saved top of -1, or one that would push the mark past the preview's bottom edge, snaps
        // the mark to the bottom: with parentHeight 1000 and a measured height 200, a saved top of
        // 900 becomes 800.
        if (curMode!!.top != -1 && curMode!!.top <= parentHeight - myView.measuredHeight) {
            topMargin = curMode!!.top
        } else {
            topMargin = parentHeight - myView.measuredHeight
        }

        // -1 means no saved left: full-width types 9 and 13 start at 0, all others at the 20dp
        // padding.
        if (curMode!!.left != -1) {
            leftMargin = curMode!!.left
        } else if (curMode!!.type == 9 || curMode!!.type == 13) {
            leftMargin = 0
        }
        params.topMargin = topMargin
        params.leftMargin = leftMargin

        // The resolved position is written back into curMode so the next refresh puts the mark
        // where it was left.
        curMode!!.left = leftMargin
        curMode!!.top = topMargin
        myView.layoutParams = FrameLayout.LayoutParams(params)
        myView.setOnTouchListener { v, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX
                    val moveY = event.rawY
                    // Raw screen coordinates are used so the delta does not shift as the view
                    // itself moves; downX/downY are reset after each move, so every delta is
                    // incremental.
                    var tempLeft = v.left + (moveX - downX).toInt()
                    var tempTop = v.top + (moveY - downY).toInt()

                    // Keeps the mark inside the preview: with parentWidth 1080 and a view 300
                    // wide, the left edge stays within 0..780.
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
                    val params =
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    // Types 9 and 13 keep full width while dragging, matching the params built in
                    // refreshMark.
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
                    curMode!!.left = tempLeft
                    curMode!!.top = tempTop
                    v.layoutParams = params

                    downX = moveX
                    downY = moveY
                }
                MotionEvent.ACTION_UP -> {

                }
            }

            // Returning true consumes ACTION_DOWN, without which the view would not receive the
            // following move events.
            true
        }
        findViewById<FrameLayout>(R.id.home_camera_mark).addView(myView)
    }

    /**
     * Last pointer position in raw screen coordinates, shared between the down and move events of
     * one drag.
     */
    private var downX = 0f
    private var downY = 0f

}
