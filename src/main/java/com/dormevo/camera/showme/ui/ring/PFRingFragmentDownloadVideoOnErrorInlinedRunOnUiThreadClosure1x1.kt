/*
 * Runnable for a failed download: it shows a long toast only when isInternetAvailable returns
 * false, then hides the ll_download panel in every case. Both fragment.activity and fragment.view
 * are dereferenced with !!, so the fragment must still be attached and have its view.
 */
package com.dormevo.camera.showme.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.util.isInternetAvailable

class PFRingFragmentDownloadVideoOnErrorInlinedRunOnUiThreadClosure1x1(private val fragment: PFRingFragment) : Runnable {

    override fun run() {
        if (!isInternetAvailable()) {
            Toast.makeText(
                fragment.activity!!,
                "网络连接异常！",
                Toast.LENGTH_LONG
            ).show()
        }
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
    }
}
