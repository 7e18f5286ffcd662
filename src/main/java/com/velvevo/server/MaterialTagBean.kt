/*
 * Holds one material category; isSelect defaults to false and, unlike the other fields, can be
 * changed.
 */
package com.velvevo.server

data class MaterialTagBean(var isSelect: Boolean = false,
                           val code: String,
                           val createTime: String,
                           val id: String,
                           val name: String,
                           val useStatus: Int)
