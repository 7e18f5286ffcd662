/*
 * Shows a page in a WebView with JavaScript enabled, loading the address passed in the
 * BUNDLE_WEBVIEW_URL extra.
 */
package com.symetor.server.activity.fund

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

const val BUNDLE_WEBVIEW_URL = "BUNDLE_WEBVIEW_URL"

class WebActivity : BaseActivity() {

    private var webviewUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        toolbarStyle(0, "电子协议签约")
        initWeb()
    }

    private fun initWeb() {
        webviewUrl = intent.getStringExtra(BUNDLE_WEBVIEW_URL)
        val set = findViewById<WebView>(R.id.webview).getSettings()
        set.javaScriptEnabled = true
        set.cacheMode = -1
        // With a WebViewClient set, links the page opens are loaded inside this WebView instead of
        // being handed to another app.
        findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webview).loadUrl(webviewUrl)
    }

}
