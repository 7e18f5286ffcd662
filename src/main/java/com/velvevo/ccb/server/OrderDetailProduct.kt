/*
 * Holds one order-detail product line; quantity and price stay strings.
 */
package com.velvevo.ccb.server

data class OrderDetailProduct(
    val imgUrl: String,
    val unit: String,
    val distQty: String,
    val price: String,
    val orderDetailId: String,
    val productName: String)
