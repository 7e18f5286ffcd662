/*
 * Opens the first product on the sale tab and checks eight detail fields in one comparison. Each
 * expected string is matched by position with a view id, so both lists must stay in the same
 * order.
 */
package com.symetor.server.products

import org.junit.Assert.assertEquals
import org.junit.Test

/** The product detail opened from a list row (F5). */
class DetailTest : ProductsCase() {

    @Test
    fun rowOpensItsDetail() { // F5
        app.tap("pro_list")
        app.tap("农夫山泉饮用水550ml")
        assertEquals("ProDetailActivity", screen)
        assertEquals(listOf("农夫山泉饮用水550ml", "￥12.50", "￥10.00", "20", "6921168509256", "农夫山泉", "矿泉水", "200"),
            listOf("pro_name", "pro_tax_price", "pro_real_price", "pro_rate", "pro_bar_code", "pro_brand", "pro_category", "stock_detail_dcqty").map { text(it) })
    }
}
