package app.base.yok.coroutine

import app.network.CookieApiClient
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

class ReportRequestCoroutine(private val map: AtomicReference<Map<*, *>?>):suspend (CoroutineScope) -> Unit{
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val apiService=CookieApiClient(5).getApi()
            val yoResult=apiService.reportMap(map.get())
        }catch (e:Exception){
            // report failures are ignored
        }
    }
}
