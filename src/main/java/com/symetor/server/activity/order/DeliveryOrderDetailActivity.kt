package com.symetor.server.activity.order

//启动 订单详情页 的 Bundle key:
const val BUNDLE_ODA_ORDER_ID = "id"
const val BUNDLE_ODA_ORDER_TYPE = "send_type"
const val BUNDLE_ODA_ORDER_STATUS = "orderStatus"
const val BUNDLE_ODA_ORDER_DETAIL_TITLE = "title"
const val BUNDLE_ODA_ORDER_RETURN_REASON = "return_reason"

//启动 确认订单页 的 Bundle key:
const val BUNDLE_ODA_CART_PROID_STR = "proIds"
/**
 * The key string must match whatever reads it, so keep its exact spelling.
 */
const val BUNDLE_ODA_CART_ID_STR = "seletIds" // cartInfoIds
const val BUNDLE_ODA_CART_ORDER_INFO = "orderInfo" // 订单信息
const val BUNDLE_COUPON_ORDER_ID = "orderId" //订单id

const val ACTIVITY_FROM_CART_FRAGMENT = "DeliveryCartFragment"

/**
 * The delivery order detail is DeliveryOrderDetailsActivity (its product lines); the order rows and
 * the income and award rows open it under this name.
 */
typealias DeliveryOrderDetailActivity = DeliveryOrderDetailsActivity
