/*
 * Tests the receive-address list of store 5001. Each test uses an AppDriver that home() signs in
 * as admin; AddressListActivity is opened with the store id as its subCustomerId extra. Rows are
 * read with texts, edits are made through the add and edit screen, and the results are checked
 * against the backend's addresses records through item and find. The driver is stopped after each
 * test.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.symetor.server.activity.address.AddressListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G4: a store's receive addresses, opened as the store list's row opens them (subCustomerId = the store's id). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class AddressTest {
    /**
     * A new driver is created for each test in setUp and stopped in tearDown.
     */
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
        d.open(AddressListActivity::class.java, "subCustomerId" to "5001")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun addsADefaultAddressEditsAndDeletesOne() {
        // The store starts with two addresses.
        assertEquals(listOf("陈鑫", "陈小鑫"), d.texts("address_contact"))
        d.tap("add_address")
        d.type("address_receiver", "刘收")
        d.type("address_mobile_phone", "13955556666")
        d.tap("order_address")
        // region picks the province and city by name and the district by row index, here the
        // first.
        d.region("江苏省", "南京市", 0)
        d.type("order_address_info_et", "中山路1号")
        d.tap("default_address_set_iv")
        d.tap("add_address")

        // The new address is listed first.
        assertEquals(listOf("刘收", "陈鑫", "陈小鑫"), d.texts("address_contact"))
        assertEquals("江苏省南京市玄武区中山路1号", d.texts("address_name").first())
        // The new record gets id 9501.
        assertEquals("0", d.item("addresses", "9501").get("isDefault").asString)

        // tapIn taps the edit icon inside the row that shows this contact, which opens the edit
        // screen filled with that address.
        d.tapIn("陈小鑫", "address_edit_img")
        assertEquals("延安路200号仓库", d.text("order_address_info_et"))
        d.type("address_telephone", "0571-88880002")
        d.tap("add_address")
        assertEquals("0571-88880002", d.item("addresses", "9502").get("receiveTelePhone").asString)

        // A long press on a row asks for confirmation before the address is deleted.
        d.longPress("陈小鑫")
        d.tap("dialog_confirm")
        assertEquals(listOf("刘收", "陈鑫"), d.texts("address_contact"))
        assertNull(d.backend.find("addresses", "id", "9502"))
    }

    @Test
    fun refusesAMissingReceiverAndKeepsTheDefault() {
        d.tap("add_address")
        d.type("address_mobile_phone", "13955556666")
        d.tap("add_address")
        // Saving without a receiver shows an error dialog and saves nothing.
        assertEquals("收货人不能为空", d.text("dialog_content"))
        d.tap("dialog_confirm")
        d.back()

        d.tapIn("陈鑫", "address_edit_img")
        d.tap("default_address_set_iv")
        // Switching off the default on the only default address is refused with a toast.
        assertEquals("必须拥有默认地址", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // After the delete button on the edit screen removes that address, the remaining one is
        // the default, with isDefault "1".
        d.tap("address_delet")
        assertEquals(listOf("陈小鑫"), d.texts("address_contact"))
        assertEquals("1", d.item("addresses", "9502").get("isDefault").asString)
    }
}
