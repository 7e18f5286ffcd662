/*
 * Pairs an order detail id with a quantity to send, both as strings.
 */
package com.velvevo.ccb.server

data class DetailBean(
    val sendQty: String,
    val orderDetailId: String
)
