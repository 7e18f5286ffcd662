/*
 * Immutable record of three strings, compared and hashed by value as a data class.
 */
package com.velvevo.erp.ccb

data class Ads( val imgUrl: String,
                val name: String,
                val id: String)
