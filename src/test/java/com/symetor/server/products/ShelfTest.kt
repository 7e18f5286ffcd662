/*
 * Changes products' sale state from their rows and checks useStatus in the backend, the tab counts
 * and the tab lists.
 */
package com.symetor.server.products

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Taking products off sale and putting them on sale, one or in a batch (F2). */
class ShelfTest : ProductsCase() {

    @Test
    fun takingOneOffSaleMovesItToTheOffTab() { // F2
        app.tap("pro_list")
        // Taking row 0 (6001) off sale asks for confirmation first. After confirming, useStatus is
        // "1" and the counts go from 4/2/1 to 3/3/1.
        tapIn(0, "pro_batch_down")
        assertEquals("您确定下架此商品吗？", text("dialog_content"))
        app.tap("dialog_confirm")
        assertEquals("1", product("6001").get("useStatus").asString)
        assertEquals(listOf("出售(3)", "下架(3)", "售罄(1)"), tabs())
        assertEquals(listOf("康师傅红烧牛肉面", "蒙牛纯牛奶250ml*24", "清泉矿泉水1.5L"), names(0))
        assertTrue("农夫山泉饮用水550ml" in names(1))
    }

    @Test
    fun batchPutsAllSelectedOnSale() { // F2
        app.tap("pro_list")
        // Enters selection mode on the off-sale tab. Two taps on the first list_select leave
        // nothing selected, so the batch is refused with a toast and the counts stay the same.
        tapIn(1, "pro_list_select")
        tapIn(1, "list_select")
        tapIn(1, "list_select")
        tapIn(1, "pro_batch_all")
        assertEquals("请选择商品!", toast())
        assertEquals(listOf("出售(4)", "下架(2)", "售罄(1)"), tabs())
        tapIn(1, "list_select")
        // After a third tap, the batch puts both off-sale products, 6004 and 6007, on sale.
        tapIn(1, "pro_batch_all")
        assertEquals("0", product("6004").get("useStatus").asString)
        assertEquals("0", product("6007").get("useStatus").asString)
        // A tab with no products loses its count: 下架 shows no number, while 出售 goes from 4 to 6.
        assertEquals(listOf("出售(6)", "下架", "售罄(1)"), tabs())
        assertEquals(emptyList<String>(), names(1))
        assertEquals("五常大米10kg", names(0)[2])
    }

    @Test
    fun soldOutTakenOffSaleLeavesTheSoldOutTab() {
        app.tap("pro_list")
        tapIn(2, "pro_batch_down")
        app.tap("dialog_confirm")
        // Taking the only sold-out product off sale empties that tab, so its title loses its count
        // and the off-sale count goes up to 3.
        assertEquals(listOf("出售(4)", "下架(3)", "售罄"), tabs())
        assertEquals(emptyList<String>(), names(2))
        assertTrue("金龙鱼调和油5L" in names(1))
    }
}
