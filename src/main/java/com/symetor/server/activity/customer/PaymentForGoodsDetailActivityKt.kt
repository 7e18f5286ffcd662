/*
 * Intent extra keys and the caller tag used by the goods-payment detail screen.
 */
@file:JvmName("PaymentForGoodsDetailActivityKt")

package com.symetor.server.activity.customer

const val ACTIVITY_FROM_PFGOODS_DETAIL = "PaymentForGoodsDetailActivity"

const val BUNDLE_PFGOODS_AMOUNT = "pfgoods_amount"

const val BUNDLE_PFGOODS_DATE = "pfgoods_date"
