/*
 * Base dialog that sizes its window as a fraction of the screen and plays optional enter and exit
 * animations supplied by subclasses. onCreate checks and inflates the layout, makes the background
 * transparent, blocks cancelling, caches the display metrics and calls init. onAttachedToWindow
 * then reads the width and height scales, where 0 means wrap content, and starts the enter
 * animation. dismiss goes through the exit animation, and superDismiss performs the real
 * dismissal.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import com.dormevo.camera.showme.R

abstract class QTBaseWHDialog(context: Context) :
    Dialog(context, R.style.QTDialogStyle) {

    var mcontext: Context? = context
    var width: Int = 0
    var widthScale = 1f
    var height: Int = 0
    var heightScale = 1f
    var dm: DisplayMetrics? = null
    var enterAnim: AnimatorSet? = null
    var exitAnim: AnimatorSet? = null


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()//设置弹窗的窗口
        val window = window
        widthScale = setWidthScale()
        //设置宽度
        width = if (widthScale == 0f) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels * widthScale).toInt()
        }

        window!!.attributes.apply {
            // 设置宽度
            this.width = this@QTBaseWHDialog.width
            //设置高度
            heightScale = setHeightScale()
            this@QTBaseWHDialog.height = if (heightScale == 0f) {
                WindowManager.LayoutParams.WRAP_CONTENT
            } else {
                (dm!!.heightPixels * heightScale).toInt()
            }
            this.height = this@QTBaseWHDialog.height
            // Assigning attributes back to the window applies the changed width and height.
            window.attributes = this
        }

        enterAnim = setEnterAnim()
        if (enterAnim != null) {
            enterAnim!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancelled enter animation closes the dialog at once and skips the exit
                    // animation.
                    superDismiss()
                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            enterAnim!!.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses must return a positive layout id, or creation fails.
        if (getContentViewId() <= 0) throw RuntimeException("layout resId undefind")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key and outside taps do not close the dialog, so it closes only through
        // dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        dm = mcontext!!.resources.displayMetrics
        init()

    }

    override fun dismiss() {
        // A new exit animation is requested on every dismiss call, and a null result closes the
        // dialog at once.
        exitAnim = setExitAnim()
        if (exitAnim == null) {
            superDismiss()
            return
        }
        exitAnim!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Both end and cancel finish the dismissal, so an interrupted exit animation still
                // closes the dialog.
                superDismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
                superDismiss()
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
        exitAnim!!.start()
    }

    abstract fun getContentViewId(): Int

    /**
     * 设置屏幕高度比例，为0时高度自适应
     */
    abstract fun setHeightScale(): Float

    /**
     * Called at the end of onCreate, after setContentView, so findViewById works here.
     */
    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    fun superDismiss() {
        // Calls Dialog.dismiss directly and bypasses the exit animation in the overriding dismiss.
        super.dismiss()
    }

}
