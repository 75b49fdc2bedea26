/*
 * Passes the stored map and each received OAID to EventReporter.reportMap.
 */
package app.base.yok.coroutine

class OaidSaveMapCallback(map: MutableMap<*, *>):OaidCallback {
    private val map=map
    override fun onOaid(oaid: String) {
        EventReporter.instance.reportMap(map,oaid)
    }
}
