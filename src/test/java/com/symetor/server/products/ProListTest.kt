/*
 * Checks that each tab title carries its product count and that each tab lists its names. It then
 * picks two options from the tv_sort_name popup and checks that the sale tab is reordered in
 * place.
 */
package com.symetor.server.products

import org.junit.Assert.assertEquals
import org.junit.Test

/** The products by state with their counts, and the sort popup (F1). */
class ProListTest : ProductsCase() {

    @Test
    fun productsByStateWithCountsAndSort() { // F1
        app.tap("pro_list")
        assertEquals("ProListActivity", screen)
        assertEquals(listOf("出售(4)", "下架(2)", "售罄(1)"), tabs())
        assertEquals(listOf("农夫山泉饮用水550ml", "康师傅红烧牛肉面", "蒙牛纯牛奶250ml*24", "清泉矿泉水1.5L"), names(0))
        assertEquals(listOf("五常大米10kg", "金谷小米2.5kg"), names(1))
        assertEquals(listOf("金龙鱼调和油5L"), names(2))
        tapIn(0, "tv_sort_name")
        app.tap("价格从高到低")
        // The chosen option's label replaces the sort button's text.
        assertEquals("价格从高到低", (views(page(0), "tv_sort_name")[0] as android.widget.TextView).text.toString())
        assertEquals(listOf("蒙牛纯牛奶250ml*24", "康师傅红烧牛肉面", "农夫山泉饮用水550ml", "清泉矿泉水1.5L"), names(0))
        tapIn(0, "tv_sort_name")
        app.tap("库存从低到高")
        assertEquals(listOf("清泉矿泉水1.5L", "蒙牛纯牛奶250ml*24", "康师傅红烧牛肉面", "农夫山泉饮用水550ml"), names(0))
    }
}
