package com.dormevo.camera.showme.ui.camera

import android.net.Uri
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import com.dormevo.camera.showme.util.SPUtils
import com.bumptech.glide.Glide
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService

/**
 * Capture screen that takes a single photo or fills a multi-cell layout one shot at a time.
 * photographType picks the layout, and currentPhotographNumber tracks progress within it.
 */
class HomeCameraActivity : BaseHomeCameraActivity() {
    /**
     * Layout selector handled by takePicture: 0 means one photo, and 1 to 6 are the multi-cell
     * layouts. Any other value only hides home_camera_left_all after a save.
     */
    @JvmField var photographType : Int = 0
    lateinit var cameraExecutor: ExecutorService
    /**
     * Null until the capture use case is bound. takePicture throws while it is null.
     */
    @JvmField var imageCapture: ImageCapture? = null
    /**
     * Must be set before a shot is saved for types 1 to 6. Otherwise reading it throws
     * UninitializedPropertyAccessException on the main thread.
     */
    lateinit var cameraSize: Size
    /**
     * Shared frame parameters that are mutated in place after each shot. Every change is skipped
     * while this is null.
     */
    @JvmField var layoutParams: FrameLayout.LayoutParams? = null
    /**
     * Ranges from 0 up to one less than the cell count of the current layout. It wraps back to 0
     * on the last cell and is never changed for type 0.
     */
    @JvmField var currentPhotographNumber: Int = 0
    /**
     * Holds the grid image views. It must be non-null and contain the looked-up id when a grid
     * shot is saved, or the !! throws.
     */
    @JvmField var cameraView : View? = null
    /**
     * Set to 1 after a single-photo save and to 3 after any grid save.
     */
    @JvmField var currentViewState : Int = 0
    /**
     * Compared by equality against DEFAULT_FRONT_CAMERA to choose the mirror default.
     */
    @JvmField var lensFacing: CameraSelector? = null

    /**
     * Saves one JPEG to the external cache dir and, on success, advances the on-screen layout for
     * photographType. Throws IllegalStateException when imageCapture is null, and IOException from
     * createNewFile can reach the caller. It returns silently with nothing captured when the cache
     * dir is null, is not a directory, or the file could not be created.
     */
    private fun takePicture() {
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // Horizontal flip follows the mirror setting of the selected camera
        val metadata = ImageCapture.Metadata().apply {
            if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                // The stored flag is inverted: camera_mirror true means no horizontal reversal.
                // The front camera defaults to true, so by default it is saved unreversed.
                isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                // Any selector other than DEFAULT_FRONT_CAMERA, including a null lensFacing, takes
                // this branch, where camera_mirror defaults to false and the image is reversed
                // unless the setting is true.
                isReversedHorizontal = !SPUtils.getInstance().getBoolean("camera_mirror", false)
            }
        }
        // Millisecond timestamps keep names distinct between captures taken more than a
        // millisecond apart.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        // externalCacheDir is null when shared storage is unavailable. The capture is then skipped
        // without any message.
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
                // createNewFile returns false when the file already exists. That is tolerated,
                // because only existence is checked next.
                file.createNewFile()
                if (!file.exists()) return
                // Create output options object which contains file + metadata
                val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
                    .setMetadata(metadata)
                    .build()
                imageCapture.takePicture(
                    outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                        // Runs on cameraExecutor, not the main thread, so every view change below
                        // is posted through runOnUiThread. The state fields are read and changed
                        // inside that posted block, which keeps them on the main thread.
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            // Falls back to the Uri of the file written above when the result
                            // carries none.
                            savedUri = outputFileResults.savedUri ?: Uri.fromFile(file)
                            runOnUiThread {
                                // Hidden after every successful save, whatever photographType is.
                                findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                    View.GONE

                                when (photographType) {
                                    // A single photo shows the result straight away and hides the
                                    // preview and capture controls.
                                    0 -> {
                                        currentViewState = 1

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

                                    // Two full-width shots stacked vertically, each half the
                                    // height, e.g. 1080x960 for a 1080x1920 cameraSize.
                                    1 -> {
                                        currentViewState = 3
                                        layoutParams?.width = cameraSize.width
                                        layoutParams?.height = cameraSize.height / 2
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // currentPhotographNumber counts the shots already placed
                                        // in the current grid. Each branch loads the new image
                                        // into its cell, then moves layoutParams to the cell for
                                        // the next shot. The last cell resets the counter to 0 and
                                        // layoutParams to the first cell, so the next capture
                                        // starts a fresh grid.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                // The second shot sits in the lower half, so the
                                                // frame is pushed down by half the height.
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(2131232018)!!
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
                                            // The second shot ends the pair. Capture controls are
                                            // hidden and upload is shown.
                                            1 -> {
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(2131232019)!!
                                                )
                                                currentPhotographNumber = 0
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
                                                // After the second shot the frame moves back to the
                                                // top with no margin, ready for the next pair.
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                    }

                                    // A 2x2 grid of four quarter-size shots, filled top-left,
                                    // top-right, bottom-left, bottom-right.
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
                                        // Each intermediate cell keeps the switch button visible
                                        // and upload hidden. Only the fourth shot flips them.
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                // The second cell is top-right. The top margin is
                                                // still 0 from the reset after the previous grid.
                                                layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(2131232031)!!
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
                                                // The third cell is bottom-left, half the height
                                                // down.
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(2131232032)!!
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
                                                // The fourth cell is bottom-right, at the same
                                                // margin as the third.
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(2131232033)!!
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
                                            // The fourth shot fills the grid. The frame returns to
                                            // the top-left with margin 0 for the next round.
                                            3 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(2131232034)!!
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
                                                layoutParams?.gravity = Gravity.START or Gravity.TOP
                                                layoutParams?.topMargin = 0
                                            }
                                        }
                                    }

                                    // Two full-height shots side by side, each half the width. The
                                    // left one comes first, then the right.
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
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                // Only the gravity moves. No top margin is used
                                                // because each cell spans the full height.
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(2131232028)!!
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
                                            // The right-hand shot completes the pair. The frame
                                            // returns to the left with no margin.
                                            1 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(2131232029)!!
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

                                    // Three full-width shots stacked, each a third of the height.
                                    // Integer division rounds down, e.g. 1000 / 3 = 333.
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
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                // The second cell starts one third of the way down.
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(2131232014)!!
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
                                                // The third cell starts two thirds down, 333 * 2 =
                                                // 666 for a 1000 height.
                                                layoutParams?.topMargin =
                                                    cameraSize.height / 3 * 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(2131232015)!!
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
                                                layoutParams?.gravity = Gravity.START
                                            }
                                            2 -> {
                                                // The third shot completes the column. The frame
                                                // returns to the top for the next round.
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(2131232016)!!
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

                                    // Two rows, with one full-width shot on top and two half-width
                                    // shots below. Unlike the other types, this branch assigns
                                    // layoutParams to the preview view itself and changes the
                                    // frame size partway through the sequence.
                                    5 -> {
                                        currentViewState = 3
                                        findViewById<RelativeLayout>(R.id.
                                        home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.
                                        home_camera_image_return).visibility =
                                            View.VISIBLE
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                // The first shot was full width. From here the frame
                                                // shrinks to a quarter, e.g. 1080x1920 gives
                                                // 540x960, and is reassigned to the preview so the
                                                // new size is applied.
                                                layoutParams?.width = cameraSize.width / 2
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(R.id.
                                                home_camera_previewView).layoutParams =
                                                    layoutParams
                                                currentPhotographNumber = 1
                                                layoutParams?.gravity = Gravity.START
                                                // The second shot goes bottom-left: the margin drops
                                                // the frame by half the height, 960 for a 1920
                                                // height.
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    home_camera_multi_3_1)!!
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
                                                // The third shot goes bottom-right, at the same
                                                // margin as the second.
                                                currentPhotographNumber = 2
                                                layoutParams?.gravity = Gravity.END
                                                layoutParams?.topMargin = cameraSize.height / 2
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    home_camera_multi_3_2)!!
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
                                            // The third shot completes the layout, so the preview
                                            // and capture controls are hidden.
                                            2 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    home_camera_multi_3_3)!!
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
                                                layoutParams?.gravity = Gravity.TOP
                                                layoutParams?.topMargin = 0
                                                // Restores the full-width, half-height top frame
                                                // that the first shot of this type uses, and
                                                // reassigns it to the preview for the next round.
                                                layoutParams?.width = cameraSize.width
                                                layoutParams?.height = cameraSize.height / 2
                                                findViewById<PreviewView>(
                                                    R.id.home_camera_previewView
                                                ).layoutParams =
                                                    layoutParams
                                            }
                                        }
                                    }

                                    // A 2-column by 3-row grid of six shots, each half the width
                                    // and a third of the height, e.g. 540x640 for 1080x1920. They
                                    // fill left to right, then top to bottom.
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
                                        when (currentPhotographNumber) {
                                            0 -> {
                                                currentPhotographNumber = 1
                                                // The second cell is top-right. The margin is still
                                                // 0 from the previous reset.
                                                layoutParams?.gravity = Gravity.END or Gravity.TOP
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    home_camera_multi_3_4)!!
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
                                                // The third and fourth cells form the middle row,
                                                // one third of the height down.
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.
                                                        home_camera_multi_3_5)!!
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
                                                layoutParams?.topMargin = cameraSize.height / 3
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    home_camera_multi_3_6)!!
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
                                            3 -> {
                                                currentPhotographNumber = 4
                                                // Integer division happens before the multiply. A
                                                // height of 1000 gives 333 * 2 = 666, not 667, so a
                                                // pixel can remain below the last row.
                                                layoutParams?.topMargin =
                                                    cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.START
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                )
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.
                                                        home_camera_multi_3_7)!!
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
                                            // The sixth cell is bottom-right, at the same margin
                                            // as the fifth.
                                            4 -> {
                                                currentPhotographNumber = 5
                                                layoutParams?.topMargin =
                                                    cameraSize.height / 3 * 2
                                                layoutParams?.gravity = Gravity.END
                                                Glide.with(this@HomeCameraActivity).load(
                                                    savedUri
                                                ).into(
                                                    cameraView?.findViewById<ImageView>(R.id.
                                                    home_camera_multi_3_8)!!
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
                                            // The sixth shot completes the grid. The preview and
                                            // capture controls are hidden, upload is shown, and
                                            // the frame returns to the top-left cell.
                                            5 -> {
                                                currentPhotographNumber = 0
                                                Glide.with(this@HomeCameraActivity)
                                                    .load(savedUri)
                                                    .into(
                                                        cameraView?.findViewById<ImageView>(R.id.
                                                        home_camera_multi_3_9)!!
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

                        // On failure only the stack trace is printed. currentPhotographNumber and
                        // the views stay as they were, so the next press retries the same cell.
                        override fun onError(exception: ImageCaptureException) {
                            exception.printStackTrace()
                        }
                    })
            }
        }
    }
}
