/*
 * Sends a device activation report by calling activeDevice on the ApiService with the shared map.
 * Any exception it throws is ignored, so nothing is returned or reported.
 */
package app.base.yok.coroutine

import app.network.ApiService
import app.network.CookieApiClient
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import java.util.concurrent.atomic.AtomicReference

/*
* 设备激活事件上报协程
* */

class DeviceActiveCoroutine(
    private val map: AtomicReference<Map<*, *>?>
) : suspend (Any?) -> Unit {

    override suspend fun invoke(scope: Any?) {
        try {
            val mCService: ApiService = CookieApiClient(5).service

            // The current map is read when the call runs, and the continuation is handed to
            // activeDevice, so this line may suspend until the service resumes it.
            suspendCoroutineUninterceptedOrReturn<Any?> { mCService.activeDevice(map.get() as Map<String, Any>, it) }

        } catch (e: Exception) {
            // failures are ignored
        }
    }

}
