package app.device.ids

import android.webkit.WebView
import com.gzh.base.ybase.YBastApp
import kotlin.jvm.internal.Ref

/**
 * ref.element must hold a non-null mutable string map, or the cast throws.
 */
class UserAgentRunnable2(private val ref: Ref.ObjectRef<*>) : Runnable {
    override fun run() {
        val okMap = ref.element as (MutableMap<String, String>)
        // A WebView must be created on the UI thread. Each run builds a new one just to read the
        // default user agent, then destroys it.
        val webView = WebView(YBastApp.yApp)
        val userAgentString = webView.settings.userAgentString
        okMap["uua"] = userAgentString
        webView.destroy()
    }
}
