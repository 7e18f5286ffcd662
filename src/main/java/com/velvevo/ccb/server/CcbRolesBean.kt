/*
 * Holds three string fields, code, name and id, as an immutable value with generated equality.
 */
package com.velvevo.ccb.server

data class CcbRolesBean(val code: String, val name: String, val id: String)
