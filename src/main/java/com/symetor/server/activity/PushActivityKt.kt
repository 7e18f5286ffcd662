/*
 * Defines the bundle keys and the main-screen flag that PushActivity shares, and opens the screen
 * a push points to. jumpPushMsgDetail reads the type and id from the bundle. Type "1" opens
 * FlipperWebActivity with the id, and "2" opens ProductMaterialActivity. isBackground() decides
 * whether the intent is started straight from the context or goes through jumpNewPage and
 * gotoProductMaterialActivity.
 */
@file:JvmName("PushActivityKt")

package com.symetor.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.velvevo.pub.util.LogUtil_e
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.activity.flipper.FlipperWebActivity
import com.symetor.server.activity.flipper.ProductMaterialActivity
import com.symetor.server.activity.flipper.gotoProductMaterialActivity
import com.symetor.server.base.isBackground

const val BUNDLE_PUSH_MESSAGE_ID: String = "push_message_id"
const val BUNDLE_PUSH_MESSAGE_TYPE: String = "push_message_type"
/**
 * PushActivity reads this mutable global; while it is false and activities exist, incoming pushes
 * open nothing.
 */
var MAIN_ACTIVITY_IS_ACTIVE = false


fun jumpPushMsgDetail(context: Context, bundle: Bundle) {
    try {
        //通知类型 1:h5,2:产品素材
        val type = bundle.getString(BUNDLE_PUSH_MESSAGE_TYPE)
        //数据ID
        val messageId = bundle.getString(BUNDLE_PUSH_MESSAGE_ID)

        if (isBackground()) {
            // A type other than "1" or "2", including null, matches no branch, so nothing opens.
            when (type) {
                "1" -> {
                    context.startActivity(Intent(context, FlipperWebActivity::class.java).apply {
                        putExtra("BUNDLE_EVENT_WEB_VIEW_FROM_PUSH", 0)
                        putExtra("BUNDLE_EVENT_WEB_VIEW_ID", messageId)
                    })
                }
                "2" -> {
                    context.startActivity(
                            Intent(context, ProductMaterialActivity::class.java).apply {
                                putExtra("id", messageId)
                                putExtra("title", "")
                            })
                }
            }
        } else {
            when (type) {
                "1" -> {
                    jumpNewPage(context, FlipperWebActivity::class.java, Bundle().apply {
                        putInt("BUNDLE_EVENT_WEB_VIEW_FROM_PUSH", 0)
                        putString("BUNDLE_EVENT_WEB_VIEW_ID", messageId)
                    })
                }
                "2" -> {
                    // When the id is null this !! throws NullPointerException, and the catch below
                    // handles it.
                    gotoProductMaterialActivity(context, messageId!!, "")
                }
            }
        }

    } catch (e: Exception) {
        // Every exception is logged and swallowed, so a malformed push never propagates to the
        // caller.
        e.LogUtil_e()
    }
}
