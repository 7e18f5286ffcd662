/*
 * Fills a ViewFlipper banner with message items and defines shared string constants. initFlipper
 * clears the flipper and inflates one row per MsgBean, showing its title and an unread dot. It
 * wires each title click either to a web page screen (shareStyle "1") or to the product material
 * screen. Rows flip automatically only when there are at least two items.
 */
@file:JvmName("MainActivityKt")

package com.symetor.server.activity.main

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.MsgBean
import com.symetor.server.R
import com.symetor.server.activity.flipper.FlipperWebActivity
import com.symetor.server.activity.flipper.gotoProductMaterialActivity
import com.symetor.server.util.joinUrl

const val NOTIFY_REFRESH_MAIN_FLIPPPER = "NOTIFY_REFRESH_MAIN_FLIPPPER"

@SuppressLint("InflateParams")
fun initFlipper(activity: Activity, flipper: ViewFlipper, list: List<MsgBean>) {
    // Old rows are removed first so repeated calls replace the banner rather than append to it,
    // and an empty list leaves it blank.
    flipper.removeAllViews()
    if (list.isEmpty()) {
        return
    }
    list.forEach {

        val view = LayoutInflater.from(activity).inflate(R.layout.section_item_flipper_info, null)
        val contentTv = view.findViewById<TextView>(R.id.flipper_name_tv)
        val unRead = view.findViewById<ImageView>(R.id.un_read)
        // Only a readStatus of "0" shows the unread dot; null or any other value hides it.
        if (it.readStatus != null && it.readStatus == "0") {
            unRead.visibility = View.VISIBLE
        } else {
            unRead.visibility = View.GONE
        }
        contentTv.text = it.title
        // The listener captures this iteration's bean, so each row opens its own message.
        contentTv.setOnClickListener { _ ->
            if (it.shareStyle == "1") {
                val bundle = Bundle()
                // The URL is built from the message id plus the stored store id and provider user
                // id, each defaulting to "" when absent.
                bundle.putString("BUNDLE_EVENT_WEB_VIEW_URL", joinUrl("http://cms.shop.example/home?", it.id, getSharedPreString("sp_store_id", ""), getSharedPreString("providerUserId", "")))

                bundle.putString("BUNDLE_EVENT_WEB_VIEW_TITLE", it.title)
                bundle.putString("BUNDLE_EVENT_WEB_VIEW_DESCRIPTION", it.description)
                bundle.putString("BUNDLE_EVENT_WEB_VIEW_TYPE", "1")
                // A null long image URL is normalised to "" before being passed on.
                bundle.putString("BUNDLE_EVENT_WEB_VIEW_LONG_URL", if (it.longImageUrl.isNullOrEmpty()) "" else it.longImageUrl)
                jumpNewPage(activity, FlipperWebActivity::class.java, bundle)

            } else {
                gotoProductMaterialActivity(activity, it.id, it.title)
            }
        }

        flipper.addView(view)
    }
    // Empty lists returned earlier, so this means two or more rows flip, while a single row is
    // held still by stopFlipping.
    flipper.setAutoStart(list.size != 1)
    if (list.size != 1) flipper.startFlipping() else flipper.stopFlipping()

}

const val SP_CRASH_ACCOUNT_STATUS = "SP_CRASH_ACCOUNT_STATUS"
const val ACTIVITY_FROM_MAIN = "MainActivity"
