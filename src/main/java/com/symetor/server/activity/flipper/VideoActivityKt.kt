@file:JvmName("VideoActivityKt")

package com.symetor.server.activity.flipper

import android.content.Context
import android.os.Bundle
import com.velvevo.pub.util.jumpNewPage

/**
 * The key "url" must match the extra read in VideoActivity.onCreate.
 */
fun gotoVideoActivity(context: Context, url: String) {
    val bundle = Bundle()
    bundle.putString("url", url)
    jumpNewPage(context, VideoActivity::class.java, bundle)
}
