/*
 * Runnable that hides the fragment's ll_download panel when a download is cancelled; fragment.view
 * is dereferenced with !!, so it must run while that view exists.
 */
package com.dormevo.camera.showme.ui.ring

import android.view.View
import android.widget.LinearLayout
import com.dormevo.camera.showme.R

class PFRingFragmentDownloadVideoOnCancelInlinedRunOnUiThreadClosure1x1(private val fragment: PFRingFragment) : Runnable {

    override fun run() {
        fragment.view!!.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
    }
}
