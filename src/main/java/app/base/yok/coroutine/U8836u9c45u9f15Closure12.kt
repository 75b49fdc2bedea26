package app.base.yok.coroutine

import com.gzh.base.yok.YOkCallBack

class U8836u9c45u9f15Closure12(private val back: YOkCallBack) : OaidCallback {
    override fun onOaid(oaid: String) {
        EventReporter.fetchConfigFor(back, oaid)
    }
}
