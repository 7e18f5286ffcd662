/*
 * Category entry from proCategory. isClick is its only mutable field; the rest are fixed.
 */
package com.velvevo.ccb.server

data class ProCategoryBean(
    var isClick: Boolean,
    val id: String,
    val code: String,
    val name: String,
    val isParent: Boolean
)
