/*
 * Property entry with code, name and id, parsed from the "list" array of proProperty.
 */
package com.velvevo.ccb.server

data class ProPropertyBean(
    val code: String,
    val name: String,
    val id: String
)
