/*
 * Walks the customer-staff list as admin: the count in the title, a keyword search, and opening
 * one person. The title count follows the search result, going from 2 to 1. The detail screen is
 * then checked both for its field values and for the absence of every view used to add or edit.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G6: the customers' staff (客户人员管理) from the admin's home page; the screens show people read-only (add and edit stay hidden). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CustomerStaffTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
        d.tap("customer_manager")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun searchesAndOpensAPersonReadOnly() {
        assertEquals("客户人员管理(2)", d.text("toolbar_left_title"))
        assertEquals(listOf("周采购", "陈小鑫"), d.texts("customer_username"))
        d.tap("toolbar_right_img")
        // The keyword 陈 matches only 陈小鑫 among the two listed people.
        d.type("filter_search", "陈")
        d.tap("filter_search_tv")
        assertEquals(listOf("陈小鑫"), d.texts("customer_username"))
        assertEquals("客户人员管理(1)", d.text("toolbar_left_title"))

        // Taps the row through the name it shows.
        d.tap("陈小鑫")
        assertEquals("客户人员查看", d.text("toolbar_title"))
        assertEquals(listOf("鑫鑫商贸", "店长", "全部"), listOf("customer_name", "user_permission", "data_permission").map { d.text(it) })
        // Each editing view must be absent, with find returning null for it.
        assertEquals(null, d.find("my_customer_supplier"))
        assertEquals(null, d.find("toolbar_text"))
        assertEquals(null, d.find("customer_commit"))
    }
}
