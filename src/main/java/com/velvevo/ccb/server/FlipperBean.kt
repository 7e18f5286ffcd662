/*
 * Holds one item's fields as immutable strings. Being a data class, it gets value equality and
 * copy.
 */
package com.velvevo.ccb.server

data class FlipperBean(
         val putTop: String,
        val createTime: String,
        val imageUrl: String,
        val sourceLink: String,
        val description: String,
        val id: String,
        val title: String,
        val readCount: String,
        val categoryName: String,
        val content: String,
        val tags: String)
