/*
 * Holds card and bank details that FundPresenter parses from network replies.
 */
package com.velvevo.server

data class BankBean (

    val cardName: String,
    val cartType: String,
    val bankCardNo: String,
    val bankAppLogo: String,
    val bankName: String,
    val tranceNum: String,
    val transDate: String
)
