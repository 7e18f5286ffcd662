/*
 * String keys for customer refresh notifications; JvmName lets Java read them as static fields of
 * CustomerPresenterKt.
 */
@file:JvmName("CustomerPresenterKt")

package com.velvevo.ccb.server

const val NOTIFY_CUSTOMER_ADD = "NOTIFY_CUSTOMER_ADD"
const val NOTIFY_CUSTOMER_MANAGER = "NOTIFY_CUSTOMER_MANAGER" // 客户用户刷新 比如经办人增加
const val NOTIFY_CUSTOMER_SUPPLIER_ADD = "NOTIFY_CUSTOMER_SUPPLIER_ADD"
const val NOTIFY_MY_CUSTOMER = "NOTIFY_BALANCE_ACCOUNT" // 刷新 我的客户/我的客户经理
