/*
 * Shows a full-screen prompt that closes itself after five seconds, or on the first tap on its
 * root view. On one device model, the two views get fixed bottom margins instead of the layout's
 * own.
 */
package com.dormevo.camera.showme.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.dormevo.camera.showme.R
import com.gzh.base.ybuts.DeviceUtils
import com.gzh.base.ybuts.SizeUtils
import kotlinx.android.synthetic.main.dialog_click_ad.*

class AActivity : TransActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_click_ad)

        if (DeviceUtils.getModel() == "DUA-AL00") {
            val params = iv_click.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = SizeUtils.dp2px(392f)
            iv_click.layoutParams = params

            val params2 = lav_click.layoutParams as FrameLayout.LayoutParams
            params2.bottomMargin = SizeUtils.dp2px(140f)
            lav_click.layoutParams = params2
        }

        // The tap handler below removes this pending close before finishing, so finish is not
        // triggered twice.
        mHandler.postDelayed({

            finish()

        }, 5000)

        root.setOnClickListener {
            mHandler.removeCallbacksAndMessages(null)

            finish()
        }

    }

    // Created at construction, so it exists before onCreate posts to it. onDestroy drops any
    // pending close.
    val mHandler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        super.onDestroy()

        mHandler.removeCallbacksAndMessages(null)
    }

}
