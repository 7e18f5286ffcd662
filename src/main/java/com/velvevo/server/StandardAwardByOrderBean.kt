/*
 * Describes one order's standard award entirely as strings, pairing each type field with a
 * matching name field.
 */
package com.velvevo.server

data class StandardAwardByOrderBean(
        val bizType: String,
        val bizTypeName: String,
        val orderId: String,
        val relaType: String,
        val relaTypeName: String,
        val standardAmount: String,
        val standardDate: String,
        val subCustomerName: String,
        val memberLevel:String
)
