package app.base.yok.coroutine

import device.oaid.util.callback.OaidCallback

class OaidSaveKeyCallback(val key:String):OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportEvent(key,oaid)
    }
}
