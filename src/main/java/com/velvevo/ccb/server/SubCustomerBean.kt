/*
 * Holds one sub-customer's identifiers, area, and use status as both a number and a name.
 */
package com.velvevo.ccb.server

data class SubCustomerBean(
    val area: String,
    val code: String,
    val useStatusName: String,
    val name: String,
    val id: String,
    val useStatus: Int
)
