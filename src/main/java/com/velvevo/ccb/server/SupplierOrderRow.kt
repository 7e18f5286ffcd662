/*
 * Holds one supplier order row; amounts, times and statuses stay strings.
 */
package com.velvevo.ccb.server

data class SupplierOrderRow (
    val subCustomerName: String,
    val supplierId: String,
    val orderId: String,
    val totalQty: String,
    val imgUrls: List<String>,
    val deptType: String,
    val totalAmount: String,
    val createTime: String,
    val viewTime: String,
    val supplierStatus: String,
    val orderCode: String,
    val impAmountSum: String,
    val createEmpName: String,
    val status: String
)
