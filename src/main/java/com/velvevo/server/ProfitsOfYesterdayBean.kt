/*
 * Immutable holder pairing an integer sub-customer count with three amount values kept as strings.
 */
package com.velvevo.server

data class ProfitsOfYesterdayBean(
        val chanceSubCustomerNumber: Int,
        val firstOrderStandardAmountOfYesterday: String,
        val percentageAmountOfYesterday: String,
        val totalProfitsAmount: String
)
