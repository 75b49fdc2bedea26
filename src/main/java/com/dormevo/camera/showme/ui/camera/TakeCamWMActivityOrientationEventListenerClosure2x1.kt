/*
 * Tracks the device angle and passes the matching Surface rotation to the activity's image
 * capture, so saved photos come out upright.
 */
package com.dormevo.camera.showme.ui.camera

import android.view.OrientationEventListener
import android.view.Surface

class TakeCamWMActivityOrientationEventListenerClosure2x1(val activity: TakeCamWMActivity):
    OrientationEventListener(activity) {

    //设置相机的旋转角度，可以让拍出来的照片自动摆正
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // For example, 100 degrees gives ROTATION_270, while 0–44 and 315–359 fall to ROTATION_0.
        val rotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        activity.imageCapture?.setTargetRotation(rotation)
    }
}
