/*
 * Hands the wrapped callback and flag to EventReporter.reportWhenReady when finish fires.
 */
package app.base.yok.coroutine

import com.gzh.base.yok.YOkCallBack

class CallbackChain(val next:YOkCallBack, val enabled:Boolean):YOkCallBack(){
    override fun finish() {
        EventReporter.instance.reportWhenReady(next,enabled)
    }
}
