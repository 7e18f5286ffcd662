/*
 * Brand entry that proBrand parses from each item of a paged reply.
 */
package com.velvevo.ccb.server

data class ProBrandBean(
    val owner: String,
    val code: String,
    val name: String,
    val id: String
)
