/*
 * Adds a store through the full form and edits an existing one, checking both the screens and the
 * backend records. The add test fills text fields and picks a region and a category from wheel
 * dialogs. It attaches a photo() file to each of the three image slots, waits for the uploads and
 * commits, and the saved URLs are then fetched over HTTP. The edit test reaches a store through
 * the list search, is refused once on a short phone number, and then saves.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.symetor.server.activity.customer.StoreAddActivity
import com.symetor.server.activity.customer.SupplierManagerListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URL

/** G3: adding a store (新增门店) with region, category and its three photos; editing a store from the list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class StoreAddTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun addsAStoreWithRegionCategoryAndPhotos() {
        d.tap("store_add")
        d.type("sub_customer_name", "城南便利店")
        d.type("sub_customer_contact_name", "钱南")
        d.type("sub_customer_mobile_phone", "13912345678")
        d.tap("receive_address")
        // Wheel row 1 under 杭州市 is 西湖区, stored as region id 330106 per the assertion below.
        d.region("浙江省", "杭州市", 1)
        assertEquals("浙江省杭州市西湖区", d.text("receive_address"))
        d.type("receive_address1", "文三路1号")
        d.tap("customer_category")
        // Row 1 of the category wheel is 餐饮, saved as category id 3002.
        d.wheel(1)
        assertEquals("餐饮", d.text("customer_category"))
        // Reopening the picker and confirming without moving it must keep 餐饮.
        d.tap("customer_category")
        d.tap("confirm")
        assertEquals("餐饮", d.text("customer_category"))
        // Every slot goes through the same steps: its upload view, the album choice, a permission
        // step that may not come up, then a fresh photo() file.
        for (slot in listOf("license_img_upload", "door_head_upload", "store_internal_upload")) {
            d.tap(slot)
            d.tap("从相册选择照片")
            runCatching { d.allow() }
            d.pick(photo())
        }
        // A delete control is shown once a slot holds a photo.
        assertTrue(d.find("photo_delet")!!.isShown)
        // The uploads run on the OSS client's threads; each one's end hides its slot's progress overlay.
        val end = System.currentTimeMillis() + 15000
        // Calls idle() until none of the three overlays is found, giving up after 15000 ms. The
        // commit runs after either outcome.
        while (listOf("group_license", "group_door", "group_store").any { d.find(it) != null } && System.currentTimeMillis() < end) d.idle()
        d.tap("customer_commit")

        assertTrue(d.top is SupplierManagerListActivity)
        assertEquals("城南便利店", d.texts("customer_sub_user").first())
        val s = d.backend.find("stores", "subCustomerName", "城南便利店")
        // providerUserId 2001 is saved though no salesman is chosen on this form, and
        // subCustomerAddress holds only the typed street.
        assertEquals(listOf("330106", "3002", "2001", "文三路1号"),
            listOf("receiveRegionId", "subCustomerCategoryOfSupplierId", "providerUserId", "subCustomerAddress").map { s.get(it).asString })
        // The store's address record is saved as the default one.
        assertEquals("1", d.backend.find("addresses", "subCustomerId", s.get("id").asString).get("isDefault").asString)
        // The saved photo URLs load from the storage stand-in, which kept the uploaded bytes.
        for (k in listOf("licenseImgUrl", "doorHeadImgUrl", "storeInternalImgUrl")) {
            val url = s.get(k).asString
            // The prefix is built from the backend's port, so the check follows whatever port the
            // backend runs on.
            assertTrue(url, url.startsWith("http://127.0.0.1:${d.backend.port()}/stub-bucket/attachment/xyapp/GY1001/"))
            // Reading each URL back shows that the uploaded bytes were kept, not only the URL.
            assertTrue(URL(url).readBytes().isNotEmpty())
        }
    }

    @Test
    fun editsAStoreAndShowsTheServersRefusal() {
        // Reaches the store from the list by keyword and opens it in view mode. toolbar_text then
        // switches the screen to editing.
        d.tap("store_manager")
        d.tap("toolbar_right_img")
        d.type("filter_search", "鑫鑫")
        d.tap("filter_search_tv")
        d.tap("鑫鑫便利店")
        assertTrue(d.top is StoreAddActivity)
        assertEquals("门店查看", d.text("toolbar_title"))
        d.tap("toolbar_text")
        d.type("sub_customer_contact_name", "陈鑫鑫")
        // A seven-digit number is refused with a dialog before anything is saved. Only the phone
        // is retyped afterwards, since the contact edit is still on the form.
        d.type("sub_customer_mobile_phone", "1390000")
        d.tap("customer_commit")
        assertEquals("手机号格式不正确", d.text("dialog_content"))
        d.tap("dialog_confirm")
        d.type("sub_customer_mobile_phone", "13900000099")
        d.tap("customer_commit")

        assertTrue(d.top is SupplierManagerListActivity)
        d.tap("toolbar_right_img")
        d.type("filter_search", "鑫鑫")
        d.tap("filter_search_tv")
        // The list row shows the new contact, and backend store 5001 has the new phone.
        assertEquals(listOf("陈鑫鑫"), d.texts("customer_username"))
        assertEquals("13900000099", d.item("stores", "5001").get("subCustomerMobilePhone").asString)
    }
}
