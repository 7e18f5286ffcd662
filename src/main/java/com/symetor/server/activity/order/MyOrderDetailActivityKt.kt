/*
 * Holds a single bundle key constant whose value is isAdoptTransport.
 */
@file:JvmName("MyOrderDetailActivityKt")

package com.symetor.server.activity.order

const val BUNDLE_DIR_ORDER_IS_ADOPT_TRANSPPORT = "isAdoptTransport"
