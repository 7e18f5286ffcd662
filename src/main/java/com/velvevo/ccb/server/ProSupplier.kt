/*
 * Supplier entry with a status code and its name. proSupplier and proSubCustomer both parse pages
 * of it.
 */
package com.velvevo.ccb.server

data class ProSupplier(
    val code: String,
    val useStatusName: String,
    val name: String,
    val id: String,
    val providerName: String,
    val useStatus: Int
)
