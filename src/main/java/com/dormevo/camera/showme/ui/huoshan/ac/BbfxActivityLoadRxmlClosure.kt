/*
 * Forwards an HSCallBack outcome to BbfxActivity on the UI thread, ending its loading state and
 * handing over any result.
 */
package com.dormevo.camera.showme.ui.huoshan.ac

import com.dormevo.camera.showme.ui.huoshan.HSCallBack

class BbfxActivityLoadRxmlClosure(private val activity: BbfxActivity) : HSCallBack {

    override fun error(){
        activity.runOnUiThread {
            activity.unLoading(false)
        }
    }

    override fun finish(result: String?) {
        activity.runOnUiThread {
            activity.unLoading(true)
            // Runs after unLoading(true) in the same UI-thread block; a null result is passed on
            // as is.
            activity.loadFinish(result)
        }
    }
}
