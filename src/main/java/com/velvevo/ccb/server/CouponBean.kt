package com.velvevo.ccb.server

/**
 * 优惠券：OrderDetailBean.coupons 与 Coupon.couponlist 的元素。No field of it is read anywhere, so it
 * declares none; Gson fills the lists with empty instances.
 */
class CouponBean
