/*
 * Holds balance and settlement figures; every amount is a String, so arithmetic needs parsing
 * first.
 */
package com.velvevo.ccb.server

data class BalanceInfoBean(
        val amountBalance: String,//账户余额
        val accountBalance: String,//应结余额
        val minCashOutBalance: String,//最低可提金额
        val settleAmount: String,//本月预计结算
        val serviceToSupplierAmount: String//已结算总额
)
