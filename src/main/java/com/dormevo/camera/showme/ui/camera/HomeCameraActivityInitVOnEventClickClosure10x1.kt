/*
 * Runs as a coroutine after a click: it clears the activity's image cache, shows a saved-to-album
 * toast, and after 500 ms calls initContinuousModelView.
 */
package com.dormevo.camera.showme.ui.camera

import com.dormevo.camera.showme.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class HomeCameraActivityInitVOnEventClickClosure10x1(private val activity: HomeCameraActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.cleanImageCache()
        ToastUtils.showShort("已保存到相册")
        delay(500)
        activity.initContinuousModelView()
    }
}
