package app.base.yok.coroutine

import app.base.yok.api.AppConfig
import app.network.CookieApiClient
import java.util.concurrent.atomic.AtomicReference

/*
* 设备激活事件上报协程
* */

class DeviceActiveCoroutine(
    private val map: AtomicReference<Map<*, *>?>
) : suspend (Any?) -> Unit {

    override suspend fun invoke(scope: Any?) {
        try {
            val mCService: AppConfig = CookieApiClient(5).service

            mCService.activeDevice(map.get())

        } catch (e: Exception) {
            // failures are ignored
        }
    }

}
