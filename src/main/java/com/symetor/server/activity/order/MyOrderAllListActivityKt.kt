/*
 * Shared constants: a source tag for the list screen and the order status bundle key.
 */
@file:JvmName("MyOrderAllListActivityKt")

package com.symetor.server.activity.order

const val ACTIVITY_FROM_MY_ORDER_LIST = "MyOrderAllListActivity"

const val BUNDLE_DOA_STATUS = "orderStatus"
