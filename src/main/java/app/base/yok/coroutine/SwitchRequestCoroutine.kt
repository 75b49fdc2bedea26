/*
 * A coroutine body that sends the map to loadLuck, applies returned data through RemoteConfigSync,
 * and reports the outcome to the optional callback.
 */
package app.base.yok.coroutine

import app.config.remote.RemoteConfigSync
import app.network.CookieApiClient
import com.gzh.base.yok.YOkCallBack
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class SwitchRequestCoroutine(private val map: Map<String, Any>,private val callback: YOkCallBack?):suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val apiService=CookieApiClient(2).service
            val yoResult=suspendCoroutineUninterceptedOrReturn { apiService.loadLuck(map, it) }
            // Success needs both code 200 and non-null data; any other response or thrown
            // exception leads to error.
            if (yoResult.code==200&&yoResult.data!=null){
                RemoteConfigSync.applyLuckConfig(yoResult.data)
                callback?.success()
            }else{
                callback?.error()
            }
        }catch (e:Exception){
            callback?.error()
        }
        // Because finish sits outside the try, it follows success or error on every path that
        // returns.
        callback?.finish()
    }
}
