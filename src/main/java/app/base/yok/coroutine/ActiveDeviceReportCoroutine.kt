/*
 * Posts the given map as a device activation report, logging only a 200 reply and ignoring every
 * exception.
 */
package app.base.yok.coroutine

import android.util.Log
import app.network.CookieApiClient
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ActiveDeviceReportCoroutine(private val map: Map<String, String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val apiService = CookieApiClient(5).service
            // Passes the continuation directly to manageActive, which returns a result at once or
            // suspends until resumed.
            val apiResult = suspendCoroutineUninterceptedOrReturn { apiService.manageActive(map, it) }
            if (apiResult != null && apiResult.code == 200) {
                Log.v("ADM:", "激活")
            }
        } catch (e: Exception) {
            // report failures are ignored
        }
    }
}
