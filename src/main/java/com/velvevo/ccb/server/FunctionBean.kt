/*
 * Immutable value type pairing a code and a name with an id, all strings.
 */
package com.velvevo.ccb.server

data class FunctionBean(val code: String, val name: String, val id: String)
