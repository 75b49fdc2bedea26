package com.dormevo.camera.showme.ui.ring

import android.widget.TextView
import com.dormevo.camera.showme.R
import u9f98u9c45u7c72u7cf4u8c9cu9c45.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.u8836u9c45u9f15.u8836u9c45u9f15.u7ac8u7229.u7ac8u7229_2

class PFRingFragmentDownloadVideoOnDownloadingInlinedRunOnUiThreadClosure1x1(
    private val fragment: PFRingFragment,
    private val downloadTask: u7ac8u7229_2?
) : Runnable {

    override fun run() {
        fragment.view!!.findViewById<TextView>(R.id.tv_load_percent).text =
            "${downloadTask?.竈爩()?.toInt()}%"
    }
}
