package app.base.yok.coroutine

import deviceid.deviceid.sdk.callback.OaidCallback

class OaidStoreCallback(private val appSource: String) : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.reportActivationFor(appSource, oaid)
    }
}
