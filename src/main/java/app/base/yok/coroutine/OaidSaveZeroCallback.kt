/*
 * Sends each received OAID to EventReporter.reportEvent under the constant key "0".
 */
package app.base.yok.coroutine

class OaidSaveZeroCallback:OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportEvent("0",oaid)
    }
}
