package com.velvevo.ccb.server

/**
 * @描述 分利明细
 */

data class ShareBenefitDetailBean(val accountPayAmount: String,
                                  val bizAmount: String,
                                  val bizDate: String,
                                  val bizType: String,
                                  val createTime: String,
                                  val orderCode: String,
                                  val orderId: String,
                                  val serviceToSupplierAmount: String,
                                  val subCustomerName: String)
