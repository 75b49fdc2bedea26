package app.base.yok.coroutine

import app.config.remote.RemoteConfigSync
import com.gzh.base.yok.YOkCallBack

class DownloadWhenReadyCallback(
    private val enabled: Boolean,
    private val back: YOkCallBack
) : YOkCallBack() {

    override fun finish() {
        // Start the download only when requested and the remote switch allows it.
        if (enabled && RemoteConfigSync.isDownloadReady()) {
            EventReporter.instance.initDownload()
        }
        back.finish()
    }
}
