/*
 * Shows a web page in a WebView under a titled toolbar, taking the URL from the launching intent's
 * "BUNDLE_EVENT_WEBVIEW_URL" extra. onCreate configures the settings, installs the clients and
 * only then loads the URL, so both clients are already in place for the first load. The
 * WebViewClient loads every URL reported through shouldOverrideUrlLoading into this same view. The
 * WebChromeClient drives the progress bar, and clickBack walks the page history before falling
 * back to the base back behaviour.
 */
package com.symetor.server.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.velvevo.pub.util.LogUtil_d
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class WebViewTitleActivity : BaseActivity() {
    /**
     * Holds the URL that initData reads from the intent; it stays empty until initData runs.
     */
    private var webviewUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)
        toolbarStyle(0, "示例商城常见问题")

        initWeb()
        initListeners()
        initData()
    }

    /**
     * 初始化webview
     */
    private fun initWeb() {
        // Every lookup in this class uses R.id.webview, so these settings apply to the same
        // WebView that initData later loads.
        val settings = findViewById<WebView>(R.id.webview).settings
        //启用js
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        settings.useWideViewPort = true  //设置此属性，可任意比例缩放。
        settings.loadWithOverviewMode = true

        settings.setSupportZoom(true)
        settings.builtInZoomControls = true

        settings.useWideViewPort = true  //设置此属性，可任意比例缩放。
        settings.domStorageEnabled = true //开启dom。
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        settings.loadWithOverviewMode = true

        // File access is turned off, including from file: URLs and across origins, so pages loaded
        // here cannot read local files through the WebView.
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        webviewUrl = intent.getStringExtra("BUNDLE_EVENT_WEBVIEW_URL")
        findViewById<WebView>(R.id.webview).loadUrl(webviewUrl)
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {

        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // The request-based overload exists only from API 21. Both overloads load the URL into
            // the same view and return true, which tells WebView that the app has handled the
            // navigation itself.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                view.loadUrl(request.url.toString())
                return true
            }
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view!!.loadUrl(url)
                return true
            }
        }

        //设置进度条
        findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value shows the bar and sets its progress,
                // so 40 shows a bar filled to 40.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    /**
     * 重写返回按键，控制网页退后
     */
    override fun clickBack() {
        LogUtil_d("clickBack", "======webview.canGoBack():" + findViewById<WebView>(R.id.webview).canGoBack())
        // Back steps through the page history first; only when there is no earlier page does the
        // base class handle the back action.
        if (findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
        } else {
            super.clickBack()
        }
    }

}
