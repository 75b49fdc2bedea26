/*
 * Collects device identifiers, including hashed OAID, IMEI and MAC values, when an OAID arrives,
 * and posts them as an agreement-click log on an IO coroutine. onOaid returns before the request
 * runs, and any failure is only logged.
 */
package app.base.yok.coroutine

import android.util.Log
import app.network.CookieApiClient
import com.dormevo.camera.showme.util.MD5
import com.gzh.base.YSky
import com.gzh.base.ybuts.DeviceUtils
import app.device.ids.DeviceInfoReporter
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.Locale

class AgreementClickOaidHandler : OaidCallback {
    override fun onOaid(oaid: String) {
        val map: MutableMap<String, String> = HashMap()
        map["appSource"] = YSky.getConfigs().appSource_2
        map["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        map["did"] = DeviceInfoReporter.getDeviceId()
        map["azem"] = DeviceInfoReporter.getImeiHash()
        map["od"] = DeviceInfoReporter.hashOaid(oaid)
        // Colons are removed and letters uppercased before hashing, so aa:bb:cc:dd:ee:ff and
        // AABBCCDDEEFF give the same MD5.
        val address = DeviceUtils.getMacAddress()
            .replace(":", "")
            .uppercase(Locale.getDefault())
        map["mcm"] = MD5.md5(address)
        // Each call starts a fresh scope bound to no lifecycle, so the request outlives the
        // caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = CookieApiClient(5).service
                val apiResult = suspendCoroutineUninterceptedOrReturn { apiService.saveTreatyClickLog(map as Map<String, Any>, it) }
                if (apiResult != null) {
                    apiResult.code
                }
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }
    }
}
