/*
 * Holds one supplier's code, name and id as an immutable value.
 */
package com.velvevo.ccb.server

data class SupplierBean(
        val code: String,
        val name: String,
        val id: String
)
