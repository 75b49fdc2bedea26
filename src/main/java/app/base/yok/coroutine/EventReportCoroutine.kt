/*
 * Coroutine body that posts the map currently held in the AtomicReference through a
 * CookieApiClient(4) service and discards the response.
 */
package app.base.yok.coroutine

import app.network.CookieApiClient
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Sends the report request; failures are ignored.
class EventReportCoroutine(private val map: AtomicReference<Map<*, *>?>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val service = CookieApiClient(4).service
            // A null map makes the cast throw, which the empty catch swallows.
            val rep = suspendCoroutineUninterceptedOrReturn { service.reportGif(map.get() as Map<String, Any>, it) }
        } catch (e: Exception) {
        }
    }
}
