/*
 * Filters the admin's store list from StoreFilterActivity and reads each result from the count in
 * the list title. The filter screen keeps its choices between visits, so the province filter is
 * added on top of the salesman filter. The reset step brings the count back to the full 10.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.symetor.server.activity.customer.StoreFilterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G2 and M2: filtering the store list by salesman and by a whole province (区域 picker with 全部), then resetting. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class StoreFilterTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
        d.tap("store_manager")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun filtersBySalesmanAndProvinceThenResets() {
        d.tap("toolbar_text")
        assertTrue(d.top is StoreFilterActivity)
        d.tap("rl_store_customer_provider")
        // The salesman picker offers these four, in this order.
        assertEquals(listOf("王海", "李明", "周凯", "孙丽"), d.texts("item_name"))
        d.tap("李明")
        assertEquals("李明", d.text("store_provider"))
        d.tap("order_filter")
        // 李明 alone narrows the list from 10 stores to 8.
        assertEquals("门店管理(8)", d.text("toolbar_left_title"))

        d.tap("toolbar_text")
        assertEquals("李明", d.text("store_provider"))
        d.tap("rl_store_customer_address")
        // category_all picks the whole province rather than a city, shown as just 浙江省.
        d.tap("category_all")
        assertEquals("浙江省", d.text("store_address"))
        d.tap("order_filter")
        // 李明's stores within 浙江省 number 6.
        assertEquals("门店管理(6)", d.text("toolbar_left_title"))

        d.tap("toolbar_text")
        // The first tap opens the filter screen, and the second, made there, resets its choices.
        d.tap("toolbar_text")
        assertEquals("", d.text("store_provider"))
        d.tap("order_filter")
        // With the filters reset, all 10 stores show again.
        assertEquals("门店管理(10)", d.text("toolbar_left_title"))
    }
}
