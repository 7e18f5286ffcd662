/*
 * Shows one notice in a WebView, opened either from a push or from the notice list, and offers
 * sharing of its link or long image. onCreate sets up the WebView first, then initData fills
 * webviewUrl, type, title, description and longImageUrl and loads the page. Those values come from
 * Intent extras or, on the push path, from a MessagePresenter.msgDetail callback. initListeners
 * runs only after they are set, because the share menu reads them. The toolbar back button and the
 * back key both leave through clickBack, which sends refresh events before closing.
 */
package com.symetor.server.activity.flipper

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.velvevo.application.base.view.popup.VelveVoPopupWindow
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.getStatusHeight
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.server.MessagePresenter
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createShareImageDialog
import com.symetor.server.util.createShareUrlDialog
import com.symetor.server.util.initMenuPopupWindow
import com.symetor.server.util.joinUrl
import kotlinx.android.synthetic.main.activity_webview_flipper.*
import kotlinx.android.synthetic.main.popup_window_menu.view.*

const val BUNDLE_EVENT_WEB_VIEW_FROM_PUSH = "BUNDLE_EVENT_WEB_VIEW_FROM_PUSH"
/**
 * Keys for the Intent extras read in initData.
 */
const val BUNDLE_EVENT_WEB_VIEW_TYPE = "BUNDLE_EVENT_WEB_VIEW_TYPE"
const val BUNDLE_EVENT_WEB_VIEW_URL = "BUNDLE_EVENT_WEB_VIEW_URL"
const val BUNDLE_EVENT_WEB_VIEW_LONG_URL = "BUNDLE_EVENT_WEB_VIEW_LONG_URL"
const val BUNDLE_EVENT_WEB_VIEW_TITLE = "BUNDLE_EVENT_WEB_VIEW_TITLE"
const val BUNDLE_EVENT_WEB_VIEW_ID = "BUNDLE_EVENT_WEB_VIEW_ID"
const val BUNDLE_EVENT_WEB_VIEW_DESCRIPTION = "BUNDLE_EVENT_WEB_VIEW_DESCRIPTION"

class FlipperWebActivity : BaseActivity() {
    /**
     * A page URL when type is "1", or an HTML string when type is "2".
     */
    internal var webviewUrl = ""
    private var type = ""
    /**
     * Assigned in initListeners, which is also where the only code that reads it is wired up.
     */
    internal lateinit var mPopupWindow: VelveVoPopupWindow
    internal var title = ""
    internal var description = ""
    /**
     * Stays "" when the push detail has no long image.
     */
    internal var longImageUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_flipper)
        initWeb()
        initData()
    }

    private fun initWeb() {
        val settings = webview.settings
        // JavaScript and DOM storage are turned on so that scripted pages work.
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        //这句话的作用是 设置加载进来的页面自适应手机屏幕
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // 支持缩放
        settings.setSupportZoom(true)
        //设置内置的缩放控件
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.domStorageEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        // Pages cannot read local files.
        settings.allowFileAccess = false
    }

    private fun initData() {
        initToolBarColor("#CCCCCC")
        val fromPush =
                intent.getIntExtra("BUNDLE_EVENT_WEB_VIEW_FROM_PUSH", -1)
        // Only the exact value 0 takes the push path; a missing extra reads as -1 and takes the
        // list path.
        if (fromPush == 0) {
            //推送
            val flipperId = intent.getStringExtra("BUNDLE_EVENT_WEB_VIEW_ID")
            // On the push path the URL is built from the notice id plus the stored store and
            // provider user ids, and type is fixed to "1", so the page loads as a URL.
            webviewUrl = joinUrl(
                    "http://cms.service.example/home?",
                    flipperId, getSharedPreString("sp_store_id", ""),
                    getSharedPreString("providerUserId", ""))
            type = "1"
            val presenter = MessagePresenter()
            presenter.attachView(this)
            // Title, description and image are known only when this callback runs, so the page
            // load and initListeners wait for it.
            presenter.msgDetail(id = flipperId) {
                title = it.title
                flipper_title.text = title
                description = it.description
                longImageUrl = if (it.longImageUrl.isNullOrEmpty()) {
                    ""
                } else {
                    it.longImageUrl
                }
                if ("1" == type) {
                    webview.loadUrl(webviewUrl)
                } else if ("2" == type) {
                    // The content is loaded as inline HTML with empty base and history URLs.
                    webview.loadDataWithBaseURL("", webviewUrl, "text/html", "UTF-8", "")
                }
                initListeners()
            }
        } else {
            //公告列表
            webviewUrl = intent.getStringExtra("BUNDLE_EVENT_WEB_VIEW_URL")
            // On the list path the caller must supply every extra read here.
            type = intent.getStringExtra("BUNDLE_EVENT_WEB_VIEW_TYPE")
            title = intent.getStringExtra("BUNDLE_EVENT_WEB_VIEW_TITLE")
            flipper_title.text = title
            description = intent.getStringExtra("BUNDLE_EVENT_WEB_VIEW_DESCRIPTION")
            longImageUrl = intent.getStringExtra("BUNDLE_EVENT_WEB_VIEW_LONG_URL")
            if ("1" == type) {
                webview.loadUrl(webviewUrl)
            } else if ("2" == type) {
                webview.loadDataWithBaseURL("", webviewUrl, "text/html", "UTF-8", "")
            }
            initListeners()
        }

    }

    private fun initListeners() {
        // The share menu uses the fields as they are when an item is clicked.
        mPopupWindow = initMenuPopupWindow(
                this,
                R.layout.popup_window_menu
        ) {
            it.menu_we_chat_url.setOnClickListener {
                createShareUrlDialog(
                        this,
                        webviewUrl,
                        title,
                        description,
                        true
                )
                mPopupWindow.popupWindow.dismiss()
            }
            it.menu_we_chat_img.setOnClickListener {
                // The image is downloaded as .png first, and the image share dialog opens with the
                // download result. The popup is dismissed without waiting for the download.
                downloadMedia(this, ".png", arrayListOf(longImageUrl)) {
                    createShareImageDialog(
                            this,
                            longImageUrl,
                            it,
                            true
                    )
                }
                mPopupWindow.popupWindow.dismiss()
            }
        }
        toolbar_back.setOnClickListener {
            clickBack()
        }
        flipper_more.setOnClickListener {
            // The popup is anchored top-end, with its vertical offset set to toolbar height plus
            // status bar height so it opens just below the toolbar.
            mPopupWindow.popupWindow.showAtLocation(
                    flipper_more,
                    Gravity.END or Gravity.TOP,
                    flipper_more.layoutParams.let {
                        (it as ConstraintLayout.LayoutParams).leftToLeft
                    },
                    toolbar.height + getStatusHeight()
            )
        }
        webview.webViewClient = object : WebViewClient() {
            // This overload is used on Android N and later, and the String overload below is used
            // on older versions; both load any non-empty link in this same WebView.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
            ): Boolean {

                LogUtil_d("======================", "WebResourceRequest.webviewUrl:" + request.url.toString())
                if (request.url.toString().isNotEmpty()) {
                    view.loadUrl(request.url.toString())
                    // Returning true tells the WebView this method has handled the link itself.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtil_d("======================", "url.webviewUrl:" + url)
                if (!url.isNullOrEmpty()) {
                    view!!.loadUrl(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }


    //重写返回按钮
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The back key goes straight to clickBack and does not step back through the
                // WebView's history.
                clickBack()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun clickBack() {
        // The refresh events are sent before the screen closes, including
        // "push_refresh_unread_size", which FlipperListActivity handles by reloading page 1.
        notifyReceivers("NOTIFY_REFRESH_MAIN_FLIPPPER")
        notifyReceivers("push_refresh_unread_size")
        super.clickBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 1 with RESULT_OK closes this screen.
        if (requestCode == 1&&resultCode == RESULT_OK) {
            finish()
        }
    }
}
