/*
 * Holds one supplier's commission rule, which is two percentage rates and two qualifying amounts,
 * all as strings.
 */
package com.velvevo.server

data class SubsidiesRuleBean(
    val productPercentageOfProviderUser:String,//每次首次购货服务人员提成比率
    val serviceAmountPercentageOfProviderUser:String,//每次会员订单金额提成比例
    val standardFinishParamAmount:String,//每次首次购货达标金额
    val standardRewardParamAmount:String,//每次提成达标金额
    val supplierId:String//当前供应商id
)
