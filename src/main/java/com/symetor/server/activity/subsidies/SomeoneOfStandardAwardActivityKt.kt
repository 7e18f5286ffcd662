/*
 * Opens SomeoneOfStandardAwardActivity. It packs the date range, provider name, provider ID and
 * award total into a Bundle under the keys that activity reads, then starts it through
 * jumpNewPage. It also defines the tag the activity sends as "from" when it opens order details.
 */
@file:JvmName("SomeoneOfStandardAwardActivityKt")

package com.symetor.server.activity.subsidies

import android.content.Context
import android.os.Bundle
import com.velvevo.pub.util.jumpNewPage

const val ACTIVITY_FROM_SOMEONE_OF_STANDARD_AWARD = "SomeoneOfStandardAwardActivity"

/**
 * 跳转 SomeoneOfStandardAwardActivity
 *
 * @param begDate                   开始日期
 * @param endDate                   结束时间
 * @param providerUserName          提供者 名字
 * @param providerUserId            提供者 ID
 * @param firstOrderStandardAmount  首单达标奖汇总
 */
fun gotoSomeoneOfStandardAwardActivity(
    context: Context,
    begDate: String, endDate: String, providerUserName: String, providerUserId: String,
    firstOrderStandardAmount: String) {

    // These keys must match the extras read lazily in SomeoneOfStandardAwardActivity. A missing or
    // misspelt key makes that activity's !! read throw.
    val bundle = Bundle()
    bundle.putString("begDate", begDate)
    bundle.putString("endDate", endDate)
    bundle.putString("providerUserName", providerUserName)
    bundle.putString("providerUserId", providerUserId)
    bundle.putString("firstOrderStandardAmount", firstOrderStandardAmount)

    jumpNewPage(context, SomeoneOfStandardAwardActivity::class.java, bundle)
}
