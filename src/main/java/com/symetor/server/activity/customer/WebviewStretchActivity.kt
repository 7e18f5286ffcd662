/*
 * Shows one URL from the imageUrl extra full screen in a WebView set up for pinch zoom and
 * fit-to-width display. It also shows a watermark layer when the isShowWaterMark extra is true;
 * the extra is false when absent. initViews applies the settings before initDatas loads the URL,
 * and onDestroy tears down the WebView before calling super.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.symetor.server.R
import com.symetor.server.base.BaseActivity

/**
 * Extra keys read by initDatas; SupplierAddActivity passes only imageUrl.
 */
const val WEBVIEW_IMAGEURL = "imageUrl"
//是否显示水印
const val WEBVIEW_IS_SHOW_WATER_MARK = "isShowWaterMark"
class WebviewStretchActivity : BaseActivity(){
    var imageUrl = ""
    var isShowWaterMark = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_stretch)
        initViews()
        initDatas()
    }

    private fun initDatas() {
        imageUrl = intent.getStringExtra(WEBVIEW_IMAGEURL)
        isShowWaterMark = intent.getBooleanExtra(WEBVIEW_IS_SHOW_WATER_MARK, false)
        if (isShowWaterMark) {
            val waterMarkCl = findViewById<ConstraintLayout>(R.id.water_mark_cl)
            waterMarkCl.visibility = View.VISIBLE
        }
        findViewById<WebView>(R.id.webview).loadUrl(imageUrl)
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            clickBack()
        }
    }

    private fun initViews() {
        findViewById<WebView>(R.id.webview).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val webSettings = findViewById<WebView>(R.id.webview).getSettings()
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptEnabled = true
        // Wide viewport plus overview mode zoom a large image out to the screen width when it
        // loads.
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.loadWithOverviewMode = true

    }

    override fun doTimeTask() {

    }

    /**
     * Loading is stopped, script disabled and history cleared before destroy, since a destroyed
     * WebView must not be used again.
     */
    override fun onDestroy() {
        findViewById<WebView>(R.id.webview).stopLoading()
        findViewById<WebView>(R.id.webview).getSettings().javaScriptEnabled = false
        findViewById<WebView>(R.id.webview).clearHistory()
        findViewById<WebView>(R.id.webview).clearView()
        findViewById<WebView>(R.id.webview).removeAllViews()
        findViewById<WebView>(R.id.webview).destroy()

        super.onDestroy()
    }
}
