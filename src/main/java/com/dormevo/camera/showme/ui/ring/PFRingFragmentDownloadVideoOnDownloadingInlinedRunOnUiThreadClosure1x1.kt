/*
 * Runnable that writes the task's percent, truncated toward zero by toInt, into tv_load_percent,
 * e.g. 42.7 shows as "42%"; a null task or percent makes the template print "null%".
 */
package com.dormevo.camera.showme.ui.ring

import android.widget.TextView
import com.dormevo.camera.showme.R
import app.download.DownloadTask

class PFRingFragmentDownloadVideoOnDownloadingInlinedRunOnUiThreadClosure1x1(
    private val fragment: PFRingFragment,
    private val downloadTask: DownloadTask?
) : Runnable {

    override fun run() {
        fragment.view!!.findViewById<TextView>(R.id.tv_load_percent).text =
            "${downloadTask?.percent?.toInt()}%"
    }
}
