package com.dormevo.camera.showme.ui.webview

import android.content.Context
import android.content.Intent
import com.dormevo.camera.showme.util.MmkvUtil

/** Opens a web page in [WebActivity]: an agreement whose URL is stored under an MMKV key, or a URL. */
object H5Helper {

    @JvmStatic
    @JvmOverloads
    fun showWeb(context: Context, mmkvKey: String, title: String, type: Int = 0) {
        showWeb1(context, MmkvUtil.getString(mmkvKey) ?: "", title)
    }

    @JvmStatic
    fun showWeb1(context: Context, url: String, title: String) {
        context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
