/*
 * Launches HistoryOrderActivity with subCustomerId and subCustomerName in a Bundle, the two extras
 * that activity reads from its Intent.
 */
@file:JvmName("HistoryOrderActivityKt")

package com.symetor.server.activity.order

import android.content.Context
import android.os.Bundle

import com.velvevo.pub.util.jumpNewPage

fun gotoHistoryOrderActivity(context: Context,subCustomerId:String,subCustomerName:String){
    val bundle = Bundle()
    bundle.putString("subCustomerId",subCustomerId)
    bundle.putString("subCustomerName",subCustomerName)
    jumpNewPage(context,HistoryOrderActivity::class.java,bundle)
}
