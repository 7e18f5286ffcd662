/*
 * Declares string keys shared by the transport screens for intent extras, result data and
 * notifications.
 */
@file:JvmName("TransportInfoActivityKt")

package com.symetor.server.activity.transport

const val IS_DIRECT_BACK = "is_direct_back"
const val NOTIFY_RETURN_TRANSPORT_ADD = "NOTIFY_RETURN_TRANSPORT_ADD"
const val BUNDLE_PFA_PRO_TRANSPOET_NAME = "transportName" // 物流名称

const val BUNDLE_PFA_PRO_TRANSPOET_ID = "transportId"  // 物流ID
