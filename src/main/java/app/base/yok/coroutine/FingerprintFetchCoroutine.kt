/*
 * Fetches a fingerprint with the shared map and saves a non-empty result in MMKV under
 * "fingerprint". It reports the outcome to a YOkCallBack: success or error first, then finish.
 */
package app.base.yok.coroutine

import app.network.ApiService
import app.network.CookieApiClient
import com.gzh.base.yok.YOkCallBack
import com.gzh.base.yuts.YMmkvUtils
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FingerprintFetchCoroutine(
    private val map: AtomicReference<Map<*, *>?>,
    private val callback: YOkCallBack
) : suspend (Any?) -> Unit {

    override suspend fun invoke(scope: Any?) {
        try {
            val mCService: ApiService = CookieApiClient(6).service

            val result = suspendCoroutineUninterceptedOrReturn { mCService.fetchFingerprint(map.get() as Map<String, Any>, it) }
            // A result counts as success only with code 200 and non-null data; any other code, or
            // null data, goes to error.
            if (result.code == 200 && result.data != null) {
                val fingerprint = result.data.fingerprint
                // A null or empty fingerprint keeps any stored value but still counts as success.
                if (!fingerprint.isNullOrEmpty()) {
                    YMmkvUtils.set("fingerprint", fingerprint)
                }
                callback.success()
            } else {
                callback.error()
            }
        } catch (e: Exception) {
            callback.error()
        }
        // Runs after both branches and the catch, so finish follows whether the request returned
        // or threw an Exception.
        callback.finish()
    }

}
