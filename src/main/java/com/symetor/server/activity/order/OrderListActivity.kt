package com.symetor.server.activity.order

/**
 * 订单列表
 */

/**
 * 日期类型 BUNDLE
 */
const val BUNDLE_DOA_DATE_TYPE = "type"

/**
 * 图片地址 BUNDLE
 */
const val BUNDLE_DOA_URL = "imgUrl"

/**
 * Key "sendType", separate from BUNDLE_DOA_DATE_TYPE's key "type".
 */
const val BUNDLE_DOA_TYPE = "sendType"

/**
 * 跳入本页的值
 */
const val ACTIVITY_FROM_DELIVERY_ORDER = "OrderListActivity"
