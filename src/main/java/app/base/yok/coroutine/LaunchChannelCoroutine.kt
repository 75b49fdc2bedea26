/*
 * Coroutine body that loads the launch-channel data with the map from the AtomicReference, applies
 * it to RemoteConfigSync, and reports success or error to the callback before finishing it.
 */
package app.base.yok.coroutine

import app.network.CookieApiClient
import app.config.remote.RemoteConfigSync
import com.gzh.base.yok.YOkCallBack
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class LaunchChannelCoroutine(
    private val map: AtomicReference<Map<*, *>?>,
    private val callback: YOkCallBack
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val service = CookieApiClient(5).service
            val datas = suspendCoroutineUninterceptedOrReturn { service.loadLaunchChannel(map.get() as Map<String, Any>, it) }
            // Only code 200 with non-null data counts as success.
            if (datas.code == 200 && datas.data != null) {
                RemoteConfigSync.applyTotalSwitch(datas.data)
                callback.success()
            } else {
                callback.error()
            }
        } catch (e: Exception) {
            callback.error()
        }
        // Reached on every path, so finish follows each success or error.
        callback.finish()
    }
}
