/*
 * Forwards each OAID passed to onOaid to the shared EventReporter.
 */
package app.base.yok.coroutine

class OaidListener : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportOaid(oaid)
    }
}
