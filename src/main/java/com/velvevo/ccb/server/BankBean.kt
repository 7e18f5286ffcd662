/*
 * Describes one bank card with its display assets; isShow is the only var, so it can change after
 * construction.
 */
package com.velvevo.ccb.server

data class BankBean(
        val bankCardNo: String,
        val bankAppLogo: String,
        val cartType: String,
        val bankName: String,
        val desBankCardId: String,
        val desBankCardNo: String,
        var isShow: Boolean,
        val bankBackGround: String,
        val bankCardPro: String,
        val companyName: String,
        val legalName: String//个人姓名或者公司名称
)
