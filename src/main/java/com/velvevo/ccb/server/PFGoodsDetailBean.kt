package com.velvevo.ccb.server

/**
 * Parsed through a Gson TypeToken, so property names must match the response keys.
 */
data class PFGoodsDetailBean(
        val accountPayAmount: String,//账期
        val bizAmount: String,//订单金额
        val bizDate: String,//日期
        val bizType: String,//交易类型
        val createTime: String,//时间
        val serviceToSupplierAmount: String,//提供给供应商服务
        val orderCode: String,//订单编号
        val orderId: String,//订单id
        val serviceAmount: String,//累计提供给供应商服务
        val settleAmount: String,//服务给供应商返利
        val subCustomerName: String//下游客户
)
