/*
 * Forwards each received OAID, with the wrapped YOkCallBack, to EventReporter.fetchConfigFor.
 */
package app.base.yok.coroutine

import com.gzh.base.yok.YOkCallBack

class OaidCallBackAdapter(private val callBack: YOkCallBack) : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.fetchConfigFor(callBack, oaid)
    }
}
