/*
 * Holds the detail record of one direct order: receiver and supplier contact data, approval data,
 * money totals, the list of item details and the coupons. All amounts, quantities and times are
 * kept as strings, so callers must parse them before doing any arithmetic or comparison.
 */
package com.velvevo.ccb.server

/**
 * Since isServer and isService are var constructor properties, changing them after construction
 * alters equals and hashCode, so instances should not be mutated while held in hashed collections.
 * Parameters with defaults, such as supplierName and the delivery fee fields, may be omitted by
 * using named arguments.
 */
data class DirectOrderDetailBean(
val address: String,//收货地址
        val imgUrls: List<String>,
        val orderId: String,//订单id
        val approveEmpName: String,//审批人
        val totalQty: String,
        val supplierStatusName: String,//供应商状态
        val supplierName: String = "",//供应商名称
        val description: String,//供应商描述
        val telephone: String,//供应商电话
        val taotalPayAmount: String,
        val totalSupplyTaxAmount: String,
        val totalSendAmount: String,
        val availableBalance: String,//可用余额
        val totalAmount: String,
        val totalProductSupplyTaxAmount: String,
        val balance: String,
        val mobilePhone: String,//收货人手机号
        val createTime: String,//订单创建时间
        val provOrderCode: String,
        val statusName: String,//订单状态
        val orderCode: String,//订单编号
        val planImpDate: String,//计划进场时间
        val createEmpName: String,//申请人
        val approveTime: String,//审批时间
        val supplierDescription: String,//供应商描述
        val contactor: String,//收货人名字
        val status: Int,//状态码
        val supplyOrderFlag: Boolean,
        val details: List<DetailBean>,//商品列表
        val noApproveQty: Int,//未审批数量
        var isServer: Boolean = false,
        var isService: Boolean = false,
        val totalDeliveryFeeCalcAmount: String = "",//运费
        val totalDeliveryFeeReduceAmount: String = "",
        val totalPayDeliveryFeeReduceAmount: String = "",
        val supplierRemark: String = "",
        val approveOpinion: String = "",//审批意见
        val point: String,//点赠送
        val selectedCouponDiscountAmount: String,
        val couponList: List<Coupon>)
