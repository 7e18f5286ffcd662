/*
 * Adds a customer together with its first store and a receiving address, and checks that an
 * incomplete form is refused. The success test fills the form and commits. It then checks the
 * customer list on screen and follows the backend records from customer to store to address,
 * finding each one by a field that points at the record before it.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.symetor.server.activity.customer.CustomerAddActivity
import com.symetor.server.activity.customer.CustomerListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G9: adding a customer with its first store (CustomerAddActivity, which no screen opens: started by its intent). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CustomerAddTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
        // Empty id and status extras give a blank form for a new customer.
        d.open(CustomerAddActivity::class.java, "id" to "", "status" to "")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun addsACustomerWithItsStoreAndReceiverThenListsIt() {
        d.type("customer_name", "丰收商贸")
        d.type("customer_contact_name", "冯收")
        d.type("customer_mobile_phone", "13977778888")
        d.tap("customer_address")
        // Picks 浙江省 and 宁波市, then wheel row 0. The assertions below show that this row is 海曙区,
        // stored as region id 330203.
        d.region("浙江省", "宁波市", 0)
        d.type("customer_address1", "中山西路9号")
        // Opening the store section finds its address already filled with the customer's region,
        // though nothing was typed there.
        d.tap("sub_customer_info")
        assertEquals("浙江省宁波市海曙区", d.text("sub_customer_address"))
        // The receiver section gets its own region pick and a street, 中山西路9号后门, that differs from
        // the store's. The last assertion reads that street back from the addresses collection.
        d.tap("receiver_info_name")
        d.tap("receive_address")
        d.region("浙江省", "宁波市", 0)
        d.type("receive_address1", "中山西路9号后门")
        d.tap("customer_commit")

        assertTrue(d.top is CustomerListActivity)
        assertEquals("丰收商贸", d.texts("customer_name").first())
        val c = d.backend.find("customers", "customerName", "丰收商贸")
        val s = d.backend.find("stores", "customerId", c.get("id").asString)
        // The store carries the customer's name and contact, and its receiveRegionId is the
        // district picked for the receiver.
        assertEquals(listOf("丰收商贸", "冯收", "330203"), listOf("subCustomerName", "subCustomerContactName", "receiveRegionId").map { s.get(it).asString })
        assertEquals("中山西路9号后门", d.backend.find("addresses", "subCustomerId", s.get("id").asString).get("receiveAddress").asString)
    }

    @Test
    fun refusesAnIncompleteCustomer() {
        d.type("customer_name", "丰收商贸")
        d.tap("customer_commit")
        assertEquals("客户联系人不能为空", d.text("dialog_content"))
        // Only the name is filled, so the commit stops on the missing contact. The customers
        // collection still holds its single starting record.
        assertEquals(1, d.backend.list("customers").size())
    }
}
