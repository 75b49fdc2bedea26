package app.base.yok.coroutine

import app.device.ids.DeviceInfoReporter
import app.device.ids.YOkFinishCallBack1
import com.gzh.base.ybuts.ThreadUtils
import com.gzh.base.yok.YOkCallBack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/**
 * The base SDK's reports to its hosts. Each request's fields are built with DeviceInfoReporter on the
 * main thread, where the WebView user agent joins them at once, and sent from an IO coroutine.
 */
class EventReporter private constructor() {
    private val scope = CoroutineScope(Dispatchers.IO)

    private fun send(request: () -> suspend CoroutineScope.() -> Unit) =
        ThreadUtils.runOnUiThread { scope.launch(block = request()) }

    /** Hands the OAID to [callback] on the main thread. No OAID provider runs here (Android has none), so it is empty. */
    fun requestOaid(callback: OaidCallback) = ThreadUtils.runOnUiThread { callback.onOaid("") }

    /** The SDK's start: the activation, then launch channel, luck config and fingerprint in turn, and the OAID report. */
    fun start(appSource: String) {
        requestOaid(OaidStoreCallback(appSource))
        // The download it could start at the end is not in the tree, so none is asked for
        requestOaid(OaidCallBackAdapter(CallbackChain(YOkFinishCallBack1(), false)))
        requestOaid(OaidListener())
    }

    fun reportWhenReady(callback: YOkCallBack, enabled: Boolean) = requestOaid(OaidSwitchCallback(enabled, callback))

    fun fetchConfig(callback: YOkCallBack, oaid: String) =
        send { SwitchRequestCoroutine(DeviceInfoReporter.buildPkgParams(oaid), callback) }

    fun uploadDeviceInfo(callback: YOkCallBack) = requestOaid { oaid ->
        send { FingerprintFetchCoroutine(AtomicReference(DeviceInfoReporter.buildExtendedParams(oaid)), callback) }
    }

    fun reportOaid(oaid: String) = send { OaidReportCoroutine(AtomicReference(DeviceInfoReporter.buildPkgParams(oaid))) }

    fun reportEvent(key: String, oaid: String) =
        send { EventReportCoroutine(AtomicReference(DeviceInfoReporter.buildPkgParams(oaid).apply { put("event", key) })) }

    fun reportMap(map: Map<*, *>, oaid: String) = send {
        @Suppress("UNCHECKED_CAST")
        ReportRequestCoroutine(AtomicReference(DeviceInfoReporter.buildMinimalParams(oaid) + map as Map<String, Any>))
    }

    /** The SDK's download: what it would fetch is not in the tree, so there is nothing to start. */
    fun initDownload() {}

    companion object {
        @JvmField
        val instance = EventReporter()

        fun reportActivationFor(appSource: String, oaid: String) {
            instance.send { DeviceActiveCoroutine(AtomicReference(DeviceInfoReporter.buildMinimalParams(oaid).apply { put("appSource", appSource) })) }
            instance.send { ActiveDeviceReportCoroutine(DeviceInfoReporter.buildBasicParams(oaid).mapValues { it.value.toString() }) }
        }

        fun fetchConfigFor(callback: YOkCallBack, oaid: String) =
            instance.send { LaunchChannelCoroutine(AtomicReference(DeviceInfoReporter.buildRawOaidParams(oaid)), callback) }
    }
}
