package app.base.yok.coroutine

import oaid.provider.core.callback.OaidCallback

class U8836u9c45u9f15Closure10(private val eventName: String) : OaidCallback {
    override fun onOaidResult(oaid: String) {
        YOk.reportEvent(eventName, oaid)
    }
}
