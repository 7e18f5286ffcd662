/*
 * Brand entry whose unread flag defaults to "0" and alone is mutable.
 */
package com.velvevo.server

data class FlipperBrandBean (
    val brandName: String = "",
    var hasUnRead: String = "0",
    val brandId: String = ""
)
