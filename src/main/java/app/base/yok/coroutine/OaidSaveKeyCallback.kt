/*
 * Forwards each received OAID with its fixed key to EventReporter.reportEvent.
 */
package app.base.yok.coroutine

class OaidSaveKeyCallback(val key:String):OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportEvent(key,oaid)
    }
}
