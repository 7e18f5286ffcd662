/*
 * Opens ProFilterActivity from the sale tab's filter button and picks values in the category,
 * brand and property screens. field() reads each chosen value back from the form. Tapping filter
 * returns to ProListActivity, and the tests read the sale tab's names.
 */
package com.symetor.server.products

import com.velvevo.application.base.view.VelveVoEditText
import org.junit.Assert.assertEquals
import org.junit.Test

/** Filtering the products by category (tree and wheel), brand, property and keyword (F4). */
class FilterTest : ProductsCase() {

    @Test
    fun categoryAndBrandNarrowTheList() { // F4
        app.tap("pro_list")
        tapIn(0, "tv_filtrate")
        assertEquals("ProFilterActivity", screen)
        app.tap("rl_proCategory")
        assertEquals("ProCategoryActivity", screen)
        // The category is picked in two levels, 饮料 and then 饮用水, and the form then shows 矿泉水.
        app.tap("饮料")
        app.tap("饮用水")
        app.tap("confirm")
        assertEquals("ProFilterActivity", screen)
        assertEquals("矿泉水", field("proCategory"))
        app.tap("rl_proBrand")
        assertEquals("ProBrandActivity", screen)
        app.tap("清泉")
        assertEquals("清泉", field("proBrand"))
        app.tap("filter")
        assertEquals("ProListActivity", screen)
        assertEquals(listOf("清泉矿泉水1.5L"), names(0))
    }

    @Test
    fun keywordAndPropertyThenResetShowsAllAgain() {
        app.tap("pro_list")
        tapIn(0, "tv_filtrate")
        app.type("proCondition", "水")
        app.tap("rl_proProperty")
        // Confirming the property screen without tapping an entry leaves 新品 in the field.
        app.tap("confirm")
        assertEquals("新品", field("proProperty"))
        app.tap("filter")
        assertEquals(listOf("清泉矿泉水1.5L"), names(0))
        // The keyword is carried back into the list page's search box.
        assertEquals("水", (views(page(0), "filter_search")[0] as VelveVoEditText).editText.text.toString())
        tapIn(0, "tv_filtrate")
        assertEquals("新品", field("proProperty"))
        // On the filter screen, toolbar_text clears the chosen property, and filtering again lists
        // all 4 sale products.
        app.tap("toolbar_text")
        assertEquals("", field("proProperty"))
        app.tap("filter")
        assertEquals(4, names(0).size)
    }
}
