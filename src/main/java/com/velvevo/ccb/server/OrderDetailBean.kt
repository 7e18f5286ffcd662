/*
 * Holds one order's details as an immutable value: amounts, times and contact data are strings,
 * only status and drawSheet are integers, and two coupon lists of different element types sit side
 * by side.
 */
package com.velvevo.ccb.server

/**
 * As a data class it derives equals, hashCode, copy and componentN from all 36 properties in
 * declared order, so reordering parameters changes positional destructuring; string amounts must
 * be parsed before arithmetic.
 */
data class OrderDetailBean(
    val imgUrls: List<String>,
    val orderId: String,
    val totalQty: String,
    val description: String,
    val totalCouponAmount: String,
    val availableBalance: String,
    val deliveryFeeRuleDescription: String,
    val distFeeReduceRuleId: String,
    val coupons: List<CouponBean>,
    val statusName: String,
    val createEmpName: String,
    val approveTime: String,
    val distFeeReduceRatio: String,
    val depositAmount: String,
    val deliveryFeeReductRatio: String,
    val address: String,
    val approveEmpName: String,
    val telephone: String,
    val selectedCouponDiscountAmount: String,
    val taotalPayAmount: String,
    val totalSendAmount: String,
    val totalAmount: String,
    val mobilePhone: String,
    val reserveOrderId: String,
    val createTime: String,
    val subCustomerName: String,
    val orderCode: String,
    val contactor: String,
    val option: String,
    val totalDeliveryFeeCalcAmount: String,
    val totalDeliveryFeeReduceAmount: String,
    val totalPayDeliveryFeeReduceAmount: String,
    val status: Int,
    val drawSheet: Int,
    val couponList: List<Coupon>,
    val point: String
)
