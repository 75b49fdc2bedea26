/*
 * A coroutine body that posts the map held in the AtomicReference through reportHlAdLog,
 * suspending until the API resumes it.
 */
package app.base.yok.coroutine

import app.network.CookieApiClient
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ReportRequestCoroutine(private val map: AtomicReference<Map<*, *>?>):suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val apiService=CookieApiClient(5).service
            // The reference is read only when invoke runs, so the map sent is whatever was set
            // last before then.
            val yoResult=suspendCoroutineUninterceptedOrReturn { apiService.reportHlAdLog(map.get() as Map<String, Any>, it) }
        }catch (e:Exception){
            // report failures are ignored
        }
    }
}
