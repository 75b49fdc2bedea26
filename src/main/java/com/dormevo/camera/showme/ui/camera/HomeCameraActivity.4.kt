package com.dormevo.camera.showme.ui.camera

import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity
import viewtools.helper.helper.ViewUtils

class HomeCameraActivity : BaseHomeCameraActivity() {
    // 拍摄组合照的盒子
    var cameraView: View? = null
    /**
     * Selects a mark layout in initCameraView. Values 0–2 have named constants, and 3–6 are
     * matched as literals.
     */
    var photographType = 0
    /**
     * Above 1, the continuous-shooting tip is shown. Any other value, including 0 or a negative,
     * shows the watermark, location and mark views instead.
     */
    var photographTimes = 0
    /**
     * This must be assigned before initCameraView runs, because every branch reads it and an
     * unassigned lateinit throws.
     */
    lateinit var cameraSize: Size
    /**
     * One instance is reused for every mode. Each mode rewrites both width and height before
     * handing it to the preview, so no earlier mode's size carries over.
     */
    var layoutParams: FrameLayout.LayoutParams? = null

    /**
     * Swaps the mark layout in home_camera_frame_show for the one chosen by photographType. It
     * sizes the preview and each cell as a fraction of cameraSize. In modes 1–4 and 6, the preview
     * has the same size as every cell.
     */
    private fun initCameraView() {
        val imageShow = findViewById<ImageView>(R.id.home_camera_image_show)
        ViewUtils.setViewState(imageShow, 0)
        // A photographType outside 0..6 matches no branch. Only the image view state is changed,
        // and the previous mark layout and preview size are left in place.
        when (photographType) {
            // This mode clears all mark views and inflates nothing. The preview and image view
            // both take the full cameraSize.
            MARK_TYPE_ORIGINAL -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                if (layoutParams != null) layoutParams!!.width =
                    cameraSize.width
                if (layoutParams != null) layoutParams!!.height =
                    cameraSize.height
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(
                    layoutParams
                )
                refreshMark()
                // This local shadows the layoutParams property, so the lines below resize only the
                // image view. The shared params that were just given to the preview stay
                // unchanged.
                val layoutParams = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                layoutParams.width = cameraSize.width
                layoutParams.height = cameraSize.height
                findViewById<ImageView>(R.id.home_camera_image_show).setLayoutParams(layoutParams)
            }

            // Two cells of full width and half height, which together cover cameraSize.
            MARK_TYPE_ONE -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                // The layout is inflated with no parent, so its root's XML layout attributes are
                // not applied. It takes the frame's default params when it is added.
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_one_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                // The safe calls skip any cell id that is missing from the inflated layout instead
                // of throwing.
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_one_frist)
                        ?.setLayoutParams(
                            LinearLayout.LayoutParams(
                                cameraSize.width, cameraSize.height / 2
                            )
                        )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_one_second)
                        ?.setLayoutParams(
                            LinearLayout.LayoutParams(
                                cameraSize.width, cameraSize.height / 2
                            )
                        )
                }
            }

            // Four cells of half width and half height, in a 2x2 grid.
            MARK_TYPE_TWO -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_two_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Integer division truncates, so an odd dimension loses a pixel. A 1081-wide size
                // gives 540-wide cells, and the two cells span 1080.
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width / 2
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_2_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_2_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_2_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_2_4)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                }
            }

            // Two cells of half width and full height.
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
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_3_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_3_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height
                        )
                    )
                }
            }

            // Three cells of full width and one third height.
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
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_4_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_4_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_4_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 3
                        )
                    )
                }
            }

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
                    // Type 5 is the only mode where the cells differ in size. The first cell
                    // matches the preview at full width and half height. The other two are half
                    // that width, so the preview matches only the first cell.
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_5_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_5_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_5_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 2
                        )
                    )
                }
            }

            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                cameraView = LayoutInflater.from(this).inflate(
                    R.layout.mark_six_layout, null
                )
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(cameraView)
                // Two columns by three rows of cells. For a 1080x1920 cameraSize, each cell and
                // the preview are 540x640, and the six cells together fill 1080x1920.
                if (layoutParams != null) layoutParams!!.width =
                        cameraSize.width / 2
                if (layoutParams != null) layoutParams!!.height =
                        cameraSize.height / 3
                findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(layoutParams)
                cameraView.let {
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_6_1)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_6_2)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_6_3)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_6_4)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_6_5)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                    cameraView?.findViewById<ImageView>(R.id.HomeCamera_mark_6_6)?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            cameraSize.width / 2, cameraSize.height / 3
                        )
                    )
                }
            }
        }
    }

    /**
     * Restores the capture controls and hides the chronometer, the completion panel and the cancel
     * button.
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
        // When photographTimes is above 1, the ll_shuiyin, ll_weizhi and home_camera_mark views
        // keep whatever visibility they already had.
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
     * MARK_TYPE values must stay in step with the branches of initCameraView.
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
}
