/*
 * Shows a song's title and singer with two action buttons, passes the chosen action to a
 * registered Linstener, then closes. Register the listener with setButtonListener before the user
 * taps; with none set, each button only dismisses.
 */
package com.dormevo.camera.showme.dialogutils

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.app.click
import com.dormevo.camera.showme.bean.PFColumnListBean

/**
 * @description:设为铃声，设为彩铃设置弹窗
 */
class PFRingSettingDialog(
    private val activity: Activity,
    private var beanPF: PFColumnListBean.Data? = null
) :
    QTBaseDialog(activity) {

    private var mLinstener: Linstener? = null

    override fun init() {
        // With no bean given, both text views receive null text.
        findViewById<TextView>(R.id.tv_song_name).text = beanPF?.title
        findViewById<TextView>(R.id.tv_song_author).text = beanPF?.singer

        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_cl).click {
            // The listener is called before dismiss, so its callback runs while the dialog is
            // still showing.
            mLinstener?.onSetCl()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_ring).click {
            mLinstener?.onSetRing()
            dismiss()
        }
    }


    fun setButtonListener(mLinstener: Linstener?) {
        this.mLinstener = mLinstener
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_pf_ring_setting
    }

    override fun setWidthScale(): Float {
        return 1.0f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * onSetCl is fired by the tv_set_cl button and onSetRing by the tv_set_ring button.
     */
    interface Linstener {
        fun onSetCl()
        fun onSetRing()
    }

}
