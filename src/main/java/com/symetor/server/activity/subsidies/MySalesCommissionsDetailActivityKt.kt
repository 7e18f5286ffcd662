/*
 * Sets up the launch of MySalesCommissionsDetailActivity by packing bizDate and providerUserId
 * into the extras it reads. It also holds the "from" tag its order links send.
 */
@file:JvmName("MySalesCommissionsDetailActivityKt")

package com.symetor.server.activity.subsidies

import android.content.Context
import android.os.Bundle
import com.velvevo.pub.util.jumpNewPage

const val ACTIVITY_FROM_MY_SALES_COMMISSIONS_DETAIL = "MySalesCommissionsDetailActivity"

fun gotoMySalesCommissionsDetailActivity(
    context: Context, bizDate: String, providerUserId: String
){
    val bundle = Bundle()
    bundle.putString("bizDate", bizDate)
    bundle.putString("providerUserId", providerUserId)
    jumpNewPage(context, MySalesCommissionsDetailActivity::class.java, bundle)
}
