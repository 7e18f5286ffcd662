/*
 * Holds the extra key and a launcher that puts a URL under it for WebViewActivity, which reads it
 * back with the same key.
 */
@file:JvmName("WebViewActivityKt")

package com.symetor.server.activity

import android.content.Context
import android.os.Bundle
import com.velvevo.pub.util.jumpNewPage

const val BUNDLE_EVENT_WEBVIEW_URL = "BUNDLE_EVENT_WEBVIEW_URL"

fun gotoWebviewActivity(context: Context, detailUrl: String) {
    val bundle = Bundle()
    bundle.putString(BUNDLE_EVENT_WEBVIEW_URL, detailUrl)
    jumpNewPage(context, WebViewActivity::class.java, bundle)
}
