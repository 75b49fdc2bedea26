package app.base.yok.coroutine

import android.util.Log
import app.base.yok.config.AppConfig
import app.network.CookieApiClient
import com.gzh.base.ybuts.DeviceUtils
import deviceid.deviceid.sdk.callback.OaidCallback
import app.device.ids.DeviceInfoReporter
import app.device.ids.Md5Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.Locale

class AgreementClickOaidHandler : OaidCallback {
    override fun onOaid(oaid: String) {
        val map: MutableMap<String, String> = HashMap()
        map["appSource"] = AppConfig.Source.current.name
        map["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        map["did"] = DeviceInfoReporter.deviceID
        map["azem"] = DeviceInfoReporter.imeiString
        map["od"] = DeviceInfoReporter.getOaid(oaid)
        val address = DeviceUtils.getMacAddress()
            .replace(":", "")
            .uppercase(Locale.getDefault())
        map["mcm"] = Md5Utils.md5(address)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = CookieApiClient(5).service
                val apiResult = apiService.sendOaidReport(map)
                if (apiResult != null) {
                    apiResult.code
                }
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }
    }
}
