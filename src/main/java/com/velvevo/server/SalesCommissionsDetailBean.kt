/*
 * Immutable record of one order's amounts, ids, dates and type codes, each code paired with a name
 * field.
 */
package com.velvevo.server

/**
 * Equality, hashCode and copy cover all twelve string properties, so two records match only when
 * every string matches.
 */
data class SalesCommissionsDetailBean(
        val bizType: String,
        val bizTypeName: String,
        val orderCode: String,
        val orderCreateDate: String,
        val orderId: String,
        val percentageAmount: String,
        val relaType: String,
        val relaTypeName: String,
        val subCustomerId: String,
        val subCustomerName: String,
        val totalPayAmount: String,
        val totalSendAmount: String
)
