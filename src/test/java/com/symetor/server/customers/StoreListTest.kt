/*
 * Covers the admin's store list: chip filters, keyword search, the reload after a save, paging on
 * scroll, and a row's call and address actions. The title count and the row texts are read after
 * each step. The paging test appends five stores to the backend before the list opens, taking the
 * total from 10 to 15.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.symetor.server.activity.address.AddressListActivity
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G1: the store list (门店管理) reached from the admin's home page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class StoreListTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun listsTheUnitsStoresThenFiltersByChipAndKeyword() {
        d.tap("store_manager")
        assertEquals("门店管理(10)", d.text("toolbar_left_title"))
        d.tap("从未下单")
        // The 从未下单 chip narrows 10 stores to 6.
        assertEquals("门店管理(6)", d.text("toolbar_left_title"))
        assertEquals("东门烟酒行", d.texts("customer_sub_user").first())
        d.tap("toolbar_right_img")
        d.type("filter_search", "老王")
        d.tap("filter_search_tv")
        assertEquals(listOf("老王餐馆"), d.texts("customer_sub_user"))
        assertEquals("门店管理(1)", d.text("toolbar_left_title"))
        // A saved store reloads the list under the chip still selected, without the keyword.
        d.tap("30天未下单")
        // Opens 老王餐馆, switches to editing and commits without changes. The list comes back with
        // the 30天未下单 count of 7.
        d.tap("老王餐馆")
        d.tap("toolbar_text")
        d.tap("customer_commit")
        assertEquals("门店管理(7)", d.text("toolbar_left_title"))
    }

    @Test
    fun pagesOnScrollAndOpensARowsAddressesAndCall() {
        for (i in 1..5) {
            // i from 1 to 5 gives ids 601 to 605, names 新店1 to 新店5 and phones ending 1001 to 1005,
            // all on salesman 2002. None of them has an order time.
            d.backend.list("stores").add(Backend.obj("id", "60$i", "supplierId", "1001", "subCustomerId", "86$i",
                "subCustomerName", "新店$i", "subCustomerMobilePhone", "1390000100$i", "providerUserId", "2002",
                "status", "1", "useStatus", "0", "createTime", "2000-01-0$i 08:00:00", "firstOrderTime", "", "lastOrderTime", ""))
        }
        d.tap("store_manager")
        assertEquals("门店管理(15)", d.text("toolbar_left_title"))
        // The first page holds 10 rows, and rows() leaves out the load-more footer.
        assertEquals(10, d.rows())
        d.scrollToEnd()
        // Scrolling to the end loads the other 5. The second scroll adds nothing, because all 15
        // are already loaded.
        assertEquals(15, d.rows())
        d.scrollToEnd()
        assertEquals(15, d.rows())
        (d.find("recycler") as VelveVoRecyclerView).recyclerView.scrollToPosition(0)
        // Back at the top before the first row's views are tapped.
        d.idle()
        d.tap("customer_telphone")
        d.allow()
        d.tap("dialog_confirm")
        // The dialed URI must match the phone shown in the first row.
        assertEquals("tel:" + d.texts("customer_telphone").first(), d.lastOut!!.data.toString())
        d.tap("address_rl")
        // address_rl opens that row's address list.
        assertTrue(d.top is AddressListActivity)
    }
}
