/*
 * Immutable string record of a rule's code, name, description and id.
 */
package com.velvevo.ccb.server

data class LessRuleBean(
        val code: String,
        val name: String,
        val description: String,
        val id: String)
