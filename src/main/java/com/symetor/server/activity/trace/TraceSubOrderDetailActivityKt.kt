/*
 * Holds the extra key and a launcher for TraceSubOrderDetailActivity, so callers store the
 * sub-order id under the same key the activity reads when it requests its pages.
 */
@file:JvmName("TraceSubOrderDetailActivityKt")

package com.symetor.server.activity.trace

import android.content.Context
import android.os.Bundle

import com.velvevo.pub.util.jumpNewPage

const val BUNDLE_TSOD_ID = "sub_order_id"
//发货单数据ID

/**
 * 跳转到@TraceSubOrderDetailActivity
 * @param context Context
 * @param subOrderId String
 */
fun gotoTraceSubOrderDetailActivity(context: Context, subOrderId: String) {
    val bundle = Bundle()
    bundle.putString(BUNDLE_TSOD_ID, subOrderId)
    jumpNewPage(context, TraceSubOrderDetailActivity::class.java, bundle)
}
