/*
 * Shows a web page in a screen with a title bar, taking the title and the URL from the intent
 * extras. initV fills the title, makes the back button finish the activity and starts loading;
 * initD is left empty.
 */
package com.dormevo.camera.showme.ui.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dormevo.camera.showme.R
import com.dormevo.camera.showme.ui.base.QTBaseActivity

class WebActivity : QTBaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_web

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.webView).apply {
            // With a plain WebViewClient set, links clicked in the page load inside this WebView
            // and are not handed to an external browser.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun initD() {}
}
