package app.base.yok.coroutine

class U8836u9c45u9f15Closure10(private val eventName: String) : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportEvent(eventName, oaid)
    }
}
