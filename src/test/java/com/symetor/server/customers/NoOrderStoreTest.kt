/*
 * Checks the never-ordered store list for two users, and each test signs in on its own. The admin
 * opens the list from cl_standard_award, sees 6 stores and calls one; the salesman opens it from
 * tv_store_all and sees 5.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.symetor.server.activity.NoOrderStoreActivityBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G8: the never-ordered stores (从未下单门店) from the home pages; a salesman sees only his own. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class NoOrderStoreTest {
    private var d: AppDriver? = null

    @After
    fun tearDown() {
        d?.stop()
    }

    @Test
    fun adminSeesAllNeverOrderedStoresAndCallsOne() {
        val d = home("admin", "admin123").also { this.d = it }
        d.tap("cl_standard_award")
        assertTrue(d.top is NoOrderStoreActivityBase)
        assertEquals(6, d.rows())
        assertEquals("东门烟酒行", d.texts("tv_store_name").first())
        d.tap("13900000007")
        // allow() sits in runCatching, so the test goes on when the permission step fails or does
        // not come up.
        runCatching { d.allow() }
        d.tap("dialog_confirm")
        // The data of lastOut must be the tel: URI of the tapped number.
        assertEquals("tel:13900000007", d.lastOut!!.data.toString())
    }

    @Test
    fun salesmanSeesOnlyHisStores() {
        val d = home("sales", "sales123").also { this.d = it }
        // The salesman's entry is tv_store_all, and his list starts with 新开水果店 instead of the
        // admin's 东门烟酒行.
        d.tap("tv_store_all")
        assertEquals(5, d.rows())
        assertEquals("新开水果店", d.texts("tv_store_name").first())
    }
}
