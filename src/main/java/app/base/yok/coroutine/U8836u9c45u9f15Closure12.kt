package app.base.yok.coroutine

import com.gzh.base.yok.YOkCallBack
import oaid.provider.core.callback.OaidCallback

class U8836u9c45u9f15Closure12(private val back: YOkCallBack) : OaidCallback {
    override fun onOaidResult(oaid: String) {
        YOk.fetchEventIds(back, oaid)
    }
}
