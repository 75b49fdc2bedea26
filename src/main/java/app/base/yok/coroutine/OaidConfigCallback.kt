/*
 * On receiving an OAID, fetches config for the wrapped callback.
 */
package app.base.yok.coroutine

import com.gzh.base.yok.YOkCallBack

class OaidConfigCallback(private val back: YOkCallBack) : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.fetchConfigFor(back, oaid)
    }
}
