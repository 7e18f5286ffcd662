/*
 * Edits a product through its row's edit dialog, then checks the dialog, the product as the
 * backend stores it, and the list's tabs and rows.
 */
package com.symetor.server.products

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Editing stock and prices from a product row (F3). */
class EditTest : ProductsCase() {

    @Test
    fun newPriceShowsOnTheRow() { // F3
        app.tap("pro_list")
        // Row 1 on the sale tab is product 6002. Its dialog opens with the stock at 120.
        tapIn(0, "pro_batch_edit", 1)
        assertEquals("120", (app.find("dialog_qty") as TextView).text.toString())
        app.type("dialog_tax_price", "50")
        // The real price follows the tax price as it is typed: entering 50 gives 45.00. This value
        // is stored as settlementPrice, and the row shows it with two decimals, while the tax
        // price shows as typed.
        assertEquals("45.00", text("dialog_real_price"))
        app.type("dialog_qty", "100")
        app.tap("dialog_save")
        val p = product("6002")
        assertEquals(listOf("100", "50", "45.00"), listOf("distQty", "taxPrice", "settlementPrice").map { p.get(it).asString })
        assertEquals("￥50", (views(page(0), "pro_price_unTax")[1] as TextView).text.toString())
        assertEquals("￥45.00", (views(page(0), "pro_price")[1] as TextView).text.toString())
    }

    @Test
    fun noStockMovesTheProductToSoldOutAndBack() {
        app.tap("pro_list")
        tapIn(0, "pro_batch_edit")
        app.type("dialog_qty", "0")
        app.tap("dialog_save")
        // Setting stock 0 on row 0 moves 农夫山泉 from the sale tab to the sold-out tab, so the counts
        // go from 4/2/1 to 3/2/2. Restocking sold-out row 1 (金龙鱼) with 8 moves it back, giving
        // 4/2/1 again.
        assertEquals(listOf("出售(3)", "下架(2)", "售罄(2)"), tabs())
        assertTrue("农夫山泉饮用水550ml" !in names(0))
        assertEquals(listOf("农夫山泉饮用水550ml", "金龙鱼调和油5L"), names(2))
        tapIn(2, "pro_batch_edit", 1)
        app.type("dialog_qty", "8")
        app.tap("dialog_save")
        assertEquals(listOf("出售(4)", "下架(2)", "售罄(1)"), tabs())
        assertEquals(listOf("农夫山泉饮用水550ml"), names(2))
        assertTrue("金龙鱼调和油5L" in names(0))
    }
}
