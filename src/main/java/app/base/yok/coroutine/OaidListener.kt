package app.base.yok.coroutine

import deviceid.sdk.oaid.callback.OaidCallback

class OaidListener : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportOaid(oaid)
    }
}
