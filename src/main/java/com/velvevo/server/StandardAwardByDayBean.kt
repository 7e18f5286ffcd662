/*
 * Holds one day's first-order standard amount and its date, both as strings.
 */
package com.velvevo.server

data class StandardAwardByDayBean(
        val firstOrderStandardAmount:String,
        val standardDate: String
)
