package com.velvevo.ccb.server

/**
 * Every amount and count is a String, so parse before doing arithmetic.
 */
data class PFGoodsBean(
        val bizDate: String,//日期
        val serviceToSupplierAmount: String,//提供给供应商服务
        val orderAmount: String,//本日末累计下单金额
        val orderCount: String,//本日末累计下单量
        val returnAmount: String,//本日末累计退单金额
        val returnCount: String,//本日末累计退单量
        val serviceAmount: String,//本日末累计提供给供应商服务
        val settleAmount: String//本日末累计返利
)
