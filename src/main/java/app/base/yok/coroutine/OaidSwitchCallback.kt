/*
 * When an OAID arrives, it runs fetchConfig with it, then uploadDeviceInfo, then possibly
 * initDownload, then the caller's callback. Each step is nested in the previous step's finish.
 */
package app.base.yok.coroutine

import app.config.remote.RemoteConfigSync
import com.gzh.base.yok.YOkCallBack

class OaidSwitchCallback(val enabled:Boolean,val callback: YOkCallBack):OaidCallback{
    override fun onOaid(oaid: String) {
        EventReporter.instance.fetchConfig(object : YOkCallBack() {
            override fun error() {
            }

            override fun finish() {
                EventReporter.instance.uploadDeviceInfo(object : YOkCallBack() {
                    override fun finish() {
                        // initDownload runs only if this instance was built enabled and
                        // RemoteConfigSync reports download readiness.
                        if (enabled && RemoteConfigSync.isDownloadReady()) {
                            EventReporter.instance.initDownload()
                        }
                        callback.finish()
                    }
                })
            }
        },oaid)
    }
}
