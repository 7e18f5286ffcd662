package com.symetor.server.activity.order

//商品集
const val BUNDLE_DIR_CART_PROID_STR = "proIds"
//购物车id集合
const val BUNDLE_DIR_CART_ID_STR = "seletIds"
/**
 * Extra key for the supplier id; senders and receivers must use this exact string.
 */
const val BUNDLE_DIR_SUPPLIER = "suppilerId"
//订单id
const val BUNDLE_DIR_ORDER_ID = "id"
//订单类型
const val BUNDLE_DIR_ORDER_TYPE = "send_type"
//订单明细标题
const val BUNDLE_ODA_DIR_ORDER_DETAIL_TITLE = "title"

//从购物车调到直送单明细
const val ACTIVITY_FROM_DIRECT_CART = "DirectSendCartFragment"
//从订单列表调到直送单明细
const val ACTIVITY_FROM_DIRECT_ORDER = "DirectSendOrderActivity"
