/*
 * Exercises the unit's own staff list as admin: search, the in-use versus all switch, adding a
 * person with a role and remark, and stopping one. Both tests read the person count from the
 * toolbar title. They depend on the backend starting with 4 people in use and 5 in all, and on 孙丽
 * being user 2005.
 */
package com.symetor.server.customers

import com.symetor.server.AppDriver
import com.velvevo.application.base.view.VelveVoEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** G7: the unit's own staff (本单位人员管理) from the admin's home page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class OwnStaffTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
        d.tap("my_customer_manager")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun showsStaffInUseOrAllAndAddsAPersonWithARoleAndRemark() {
        assertEquals("本单位人员管理(4)", d.text("toolbar_left_title"))
        d.tap("toolbar_right_img")
        d.type("filter_search", "孙")
        d.tap("filter_search_tv")
        (d.find("filter_search") as VelveVoEditText).imageView.performClick()
        d.idle()
        // Clearing the field through its image view ends the 孙 search, and the count is back to 4.
        assertEquals("本单位人员管理(4)", d.text("toolbar_left_title"))
        d.tap("et_search_iv")
        // iv_open lists people not in use as well, so the count rises from 4 to 5.
        d.tap("iv_open")
        assertEquals("本单位人员管理(5)", d.text("toolbar_left_title"))
        d.tap("toolbar_text")
        d.type("my_customer_username", "吴新")
        d.type("my_customer_mobile_phone", "13966667777")
        d.type("my_customer_description", "负责东区门店")
        d.tap("my_customer_function_permission")
        // Wheel row 0 is the role later found saved as roleId 9401.
        d.wheel(0)
        d.tap("customer_commit")

        // The list is still showing everyone, so the new person brings it from 5 to 6.
        assertEquals("本单位人员管理(6)", d.text("toolbar_left_title"))
        val u = d.backend.find("users", "mobilePhone", "13966667777")
        // toString().trim('"') puts string fields and the units array into one comparable form.
        // The array's JSON text keeps its inner quotes, as in ["1001"], and the new person's
        // useStatus is 0.
        assertEquals(listOf("吴新", "9401", "0", "[\"1001\"]", "负责东区门店"), listOf("name", "roleId", "useStatus", "units", "description").map { u.get(it).toString().trim('"') })
        d.tap("吴新")
        assertEquals("负责东区门店", d.text("my_customer_description"))
    }

    @Test
    fun stopsAPersonAndRefusesADuplicatePhone() {
        d.tap("孙丽")
        d.tap("toolbar_text")
        // 13800000002 is already another person's phone, so the commit is refused.
        d.type("my_customer_mobile_phone", "13800000002")
        d.tap("customer_commit")
        assertEquals("该手机号已被其他人员使用", d.text("dialog_content"))
        d.tap("dialog_confirm")
        d.type("my_customer_mobile_phone", "13800000005")
        // customer_state_iv stops 孙丽, and the default in-use list drops from 4 to 3.
        d.tap("customer_state_iv")
        d.tap("customer_commit")
        assertEquals("本单位人员管理(3)", d.text("toolbar_left_title"))
        // The stopped person has useStatus 1 in the backend.
        assertEquals("1", d.item("users", "2005").get("useStatus").asString)
    }
}
