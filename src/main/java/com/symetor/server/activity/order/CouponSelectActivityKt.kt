package com.symetor.server.activity.order

/**
 * Intent extra key under which CouponSelectActivity reads the order type.
 */
const val BUNDLE_COUPON_ORDER_TYPE="orderType"
