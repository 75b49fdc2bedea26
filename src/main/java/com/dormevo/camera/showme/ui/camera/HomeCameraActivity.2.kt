package com.dormevo.camera.showme.ui.camera

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.camera.view.PreviewView

import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.BaseHomeCameraActivity

import common.view.ext.ViewUtils

class HomeCameraActivity : BaseHomeCameraActivity() {

    private var currentPhotographNumber = 0 //还需要拍摄的照片数量
    private var cameraView: View? = null
    private var layoutParams: FrameLayout.LayoutParams? = null
    private var photographType = 0 //拍摄类型
    private lateinit var cameraSize: Size

    //模板拍摄 与 互看拍摄时清空之前的拍摄过的照片
    private fun cleanImageCache() {
        // Types 0 to 6 each clear their own set of image slots; any other value leaves the views
        // and the counter untouched.
        when (photographType) {
            // Type 0 has a single image in the activity layout and no counter to reset.
            0 -> ViewUtils.setImage(
                findViewById<View>(R.id.home_camera_image_show) as ImageView,
                0
            )
            // Types 1 to 6 look up their slots inside cameraView, so it must already hold the
            // matching layout; the cast fails when a slot is absent.
            1 -> {
                // Resetting the counter makes the next sequence start again from the first slot.
                currentPhotographNumber = 0
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_group_image_1) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_group_image_2) as ImageView,
                    0
                )
                // Gravity and top margin return to their starting values, so the next round lays
                // out like the first.
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            2 -> {
                currentPhotographNumber = 0
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_group_image_add_1) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_group_image_add_2) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_group_image_add_3) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_group_image_add_4) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
            3 -> {
                currentPhotographNumber = 0
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_vs_single_1) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_vs_single_2) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.START
                layoutParams?.topMargin = 0
            }
            4 -> {
                currentPhotographNumber = 0
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232014) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232015) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232016) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
            }
            5 -> {
                currentPhotographNumber = 0
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_three_1) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_three_2) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(R.id.item_three_3) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.TOP
                layoutParams?.topMargin = 0
                // Type 5 resizes the preview to full width and half height, so a 1080x1920
                // cameraSize gives 1080x960. cameraSize must be set before this branch runs.
                layoutParams?.width = cameraSize.width
                layoutParams?.height = cameraSize.height / 2
                // Assigning the params back to the preview applies the new size.
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams =
                    layoutParams
            }
            6 -> {
                currentPhotographNumber = 0
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232021) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232022) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232023) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232024) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232025) as ImageView,
                    0
                )
                ViewUtils.setImage(
                    cameraView?.findViewById<View>(2131232026) as ImageView,
                    0
                )
                layoutParams?.gravity = Gravity.TOP or Gravity.START
                layoutParams?.topMargin = 0
            }
        }
    }

    /**
     * The lazy value is not synchronized, so it should only be read from one thread.
     */
    private val displayManager by lazy(LazyThreadSafetyMode.NONE) {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
}
