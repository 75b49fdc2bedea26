package app.base.yok.coroutine

import device.oaid.util.callback.OaidCallback

class OaidSaveZeroCallback:OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportEvent("0",oaid)
    }
}
