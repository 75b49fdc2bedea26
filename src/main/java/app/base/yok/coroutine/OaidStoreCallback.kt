/*
 * Forwards each received OAID, with the fixed appSource, to EventReporter.reportActivationFor.
 */
package app.base.yok.coroutine

class OaidStoreCallback(private val appSource: String) : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.reportActivationFor(appSource, oaid)
    }
}
