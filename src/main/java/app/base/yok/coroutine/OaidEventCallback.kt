/*
 * Reports the stored event name together with the received OAID.
 */
package app.base.yok.coroutine

class OaidEventCallback(private val eventName: String) : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportEvent(eventName, oaid)
    }
}
