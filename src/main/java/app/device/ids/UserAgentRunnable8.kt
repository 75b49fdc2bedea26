/*
 * Reads the WebView default user agent and stores it under "uua" in the map held by ref.
 */
package app.device.ids

import android.webkit.WebView
import com.gzh.base.ybase.YBastApp
import kotlin.jvm.internal.Ref

class UserAgentRunnable8(private val ref: Ref.ObjectRef<*>) : Runnable {
    override fun run() {
        // ref.element must already be a mutable map, or this cast throws.
        val okMap = ref.element as (MutableMap<String, String>)
        val webView = WebView(YBastApp.yApp)
        val userAgentString = webView.settings.userAgentString
        okMap["uua"] = userAgentString
    }
}
