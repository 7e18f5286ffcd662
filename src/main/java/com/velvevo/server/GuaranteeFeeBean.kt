/*
 * Immutable data class holding subSidyAmount and subSidyMonth as strings.
 */
package com.velvevo.server

data class GuaranteeFeeBean (
    val subSidyAmount: String,
    val subSidyMonth: String
)
