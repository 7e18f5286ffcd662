/*
 * Shows a web page whose URL comes from the BUNDLE_EVENT_WEBVIEW_URL extra. Links open inside the
 * same view, and a progress bar is shown while a page loads. onCreate applies the settings and
 * installs the clients before the first load. Back steps through the page history before closing
 * the screen.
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
import androidx.annotation.RequiresApi
import com.velvevo.pub.util.LogUtil_d
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : BaseActivity() {

    // Stays empty until initData reads the extra.
    private var webviewUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        initWeb()
        initListeners()
        initData()
    }

    private fun initWeb() {

        // Applied before initData calls loadUrl, so the first page already uses these settings.
        webview.settings.run {
            // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
            javaScriptEnabled = true
            // 支持viewport
            useWideViewPort = true
            // 缩放至屏幕的大小
            loadWithOverviewMode = true
            // 支持缩放
            setSupportZoom(true)
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            setBuiltInZoomControls(true)
            // 支持viewport
            useWideViewPort = true
            // 开启DOM storage API 功能
            domStorageEnabled = true
            // 单列布局
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // 缩放至屏幕的大小
            loadWithOverviewMode = true
            // 设置支持访问文件
            allowFileAccess = true

            // 设置WebView的缓存模式
            // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
            // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
            // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
            cacheMode = WebSettings.LOAD_DEFAULT
        }
    }

    private fun initData() {
        //链接
        webviewUrl = intent.getStringExtra(BUNDLE_EVENT_WEBVIEW_URL)
        // The clients from initListeners are already installed here, so this first load gets link
        // handling and progress updates.
        webview.loadUrl(webviewUrl)

        //返回
        toolbar_back.setOnClickListener {
            clickBack()
        }
    }

    private fun initListeners() {
        // Both overloads, request-based for newer API levels and string-based for older ones, load
        // the link in this same view and return true, so navigation stays in the app.
        webview.webViewClient = object : WebViewClient() {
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

        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden; any other value, for example 45, shows it and sets it
                // to 45.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE//加载完网页进度条消失
                } else {
                    progressBar.visibility = View.VISIBLE//开始加载网页时显示进度条
                    progressBar.progress = newProgress//设置进度值
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }


    override fun clickBack() {

        LogUtil_d("clickBack","======webview.canGoBack():"+webview.canGoBack())
        // Back moves to the previous page while history exists; only with no history does the
        // activity's own back run.
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.clickBack()
        }
    }
}
