/*
 * Runs after the countdown finishes and takes activity.photographTimes pictures in a row, making
 * the camera preview visible again before each capture.
 */
package com.dormevo.camera.showme.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.dormevo.camera.showme.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 倒计时结束后连续拍摄，每张间隔一秒
 */
class HomeCameraActivityInitCountDownTimerListenerOnFinishClosure1x1(private val activity: HomeCameraActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val times = activity.photographTimes
        // Each shot waits one second first, so 3 shots fire at about 1 s, 2 s and 3 s with indexes
        // 0, 1 and 2; zero takes none.
        for (i in 0 until times) {
            delay(1000)
            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility=View.VISIBLE
            activity.takePictureAndSaveImage(i)
        }
    }
}
