package app.base.yok.coroutine

import app.base.yok.config.ConfigManager
import com.gzh.base.yok.YOkCallBack
import device.oaid.util.callback.OaidCallback

class OaidSwitchCallback(val enabled:Boolean,val callback: YOkCallBack):OaidCallback{
    override fun onOaid(oaid: String) {
        EventReporter.instance.fetchConfig(object : YOkCallBack() {
            override fun error() {
            }

            override fun finish() {
                EventReporter.instance.uploadDeviceInfo(object : YOkCallBack() {
                    override fun finish() {
                        if (enabled && ConfigManager.instance.getConfig().isEnabled()) {
                            EventReporter.instance.initDownload()
                        }
                        callback.finish()
                    }
                })
            }
        },oaid)
    }
}
