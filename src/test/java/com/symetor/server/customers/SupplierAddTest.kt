/*
 * Adds an ordering unit under an existing customer and edits one, both by starting
 * SupplierAddActivity through open(). Empty id and status extras give a blank form, while id 5002
 * with status 1 loads that stored unit. The edit test first gives the backend unit five image URLs
 * before the screen opens it.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.symetor.server.activity.customer.SupplierAddActivity
import com.symetor.server.activity.customer.SupplierManagerListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G10: adding an ordering unit under a customer (SupplierAddActivity, which no screen opens: started by its intent). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SupplierAddTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun addsAnOrderingUnitUnderACustomer() {
        d.open(SupplierAddActivity::class.java, "id" to "", "status" to "")
        d.tap("sub_customer")
        // Row 0 of the customer wheel is 鑫鑫商贸, saved as customerId 9101.
        d.wheel(0)
        assertEquals("鑫鑫商贸", d.text("sub_customer"))
        d.type("sub_customer_name", "鑫鑫二店")
        d.type("sub_customer_contact_name", "陈二")
        d.type("sub_customer_mobile_phone", "13988889999")
        d.tap("sub_customer_address")
        // Row 0 under 杭州市 gives region id 330102 per the assertion below.
        d.region("浙江省", "杭州市", 0)
        d.type("sub_customer_address1", "河坊街2号")
        // The receiver section is opened and given the same region and street as the unit.
        d.tap("receiver_info_name")
        d.tap("receive_address")
        d.region("浙江省", "杭州市", 0)
        d.type("receive_address1", "河坊街2号")
        d.tap("customer_commit")

        assertTrue(d.top is SupplierManagerListActivity)
        assertEquals("鑫鑫二店", d.texts("customer_sub_user").first())
        val s = d.backend.find("stores", "subCustomerName", "鑫鑫二店")
        // providerUserId 2001 is stored though no salesman is chosen on this form.
        assertEquals(listOf("9101", "330102", "2001"), listOf("customerId", "receiveRegionId", "providerUserId").map { s.get(it).asString })
    }

    @Test
    fun editsAUnitRegisteredWithItsPhotos() {
        val unit = d.item("stores", "5002")
        for (k in listOf("licenseImgUrl", "doorHeadImgUrl", "storeInternalImgUrl", "idCardFrontImgUrl", "idCardBackGroundImgUrl")) {
            // Each URL is set on the item() object before open(), so the unit loads with all five
            // photo fields filled.
            unit.addProperty(k, "http://oss.ordering.example/attachment/xyapp/GY1001/$k.jpg")
        }
        d.open(SupplierAddActivity::class.java, "id" to "5002", "status" to "1")
        assertEquals("好邻居超市", d.text("sub_customer_name"))
        d.tap("toolbar_text")
        d.type("sub_customer_mobile_phone", "13900000022")
        d.tap("customer_commit")
        // Only the phone is retyped, and the commit must save it to store 5002.
        assertEquals("13900000022", d.item("stores", "5002").get("subCustomerMobilePhone").asString)
    }
}
