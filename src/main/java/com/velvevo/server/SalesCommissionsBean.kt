/*
 * Immutable value pairing an amount string with a settle date string; equality compares both.
 */
package com.velvevo.server

data class SalesCommissionsBean(
    val percentageAmount: String,
    val settleDate: String
)
