package app.base.yok.coroutine

import device.oaid.util.callback.OaidCallback

class OaidSaveMapCallback(map: MutableMap<*, *>):OaidCallback {
    private val map=map
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportMap(map,oaid)
    }
}
