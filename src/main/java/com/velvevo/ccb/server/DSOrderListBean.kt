/*
 * One direct-send order row that Gson fills from a paged list reply. Quantities, amounts and times
 * stay strings, and only status is an Int.
 */
package com.velvevo.ccb.server

data class DSOrderListBean(
    val code: String,
    val approveEmpName: String,
    val totalQty: String,
    val imgUrls: List<String>,
    val supplierStatusName: String,
    val totalAmount: String,
    val createTime: String,
    val statusName: String,
    val id: String,
    val createEmpName: String,
    val approveTime: String,
    val supplierDescription: String,
    val status: Int
)
