/*
 * Runs one chained scenario on the store-category screen against the backend's starting data. The
 * scenario lists categories, searches by code, refuses a duplicate code, adds a category and then
 * stops it. setUp signs in as admin and taps store_manager, then toolbar_text2, to reach the
 * screen. The test depends on the backend starting with 便利店 and 餐饮. Each step must leave the
 * screen where the next one begins.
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

/** G5: store categories (类别设置), reached from the store list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CategoryTest {
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        d = home("admin", "admin123")
        d.tap("store_manager")
        d.tap("toolbar_text2")
    }

    @After
    fun tearDown() = d.stop()

    @Test
    fun addsACategoryRefusesADuplicateCodeAndStopsOne() {
        assertEquals(listOf("便利店", "餐饮"), d.texts("name2_tv"))
        d.tap("toolbar_right_img")
        d.type("filter_search", "C01")
        d.tap("filter_search_tv")
        // Saving 便利店 without changes returns to a list that is still filtered by C01, so only that
        // category shows.
        d.tapIn("便利店", "iv_edit")
        d.tap("btn_save")
        assertEquals(listOf("便利店"), d.texts("name2_tv"))
        // Leaves the C01 search, so the list after the add below holds all three categories.
        d.tap("et_search_iv")
        d.tap("toolbar_text")
        d.type("my_number", "C03")
        d.type("my_name", "水果店")
        d.tap("customer_commit")
        assertEquals(listOf("便利店", "餐饮", "水果店"), d.texts("name2_tv"))

        // Code C01 already belongs to 便利店, so this add is refused whatever the name. After the
        // dialog is confirmed, back() leaves the add form unsaved.
        d.tap("toolbar_text")
        d.type("my_number", "C01")
        d.type("my_name", "小超市")
        d.tap("customer_commit")
        assertEquals("类别编号已存在", d.text("dialog_content"))
        d.tap("dialog_confirm")
        d.back()

        d.tapIn("水果店", "iv_edit")
        // On the edit form, iv_open stops the category, and once saved it drops out of the list of
        // categories in use.
        d.tap("iv_open")
        d.tap("btn_save")
        assertEquals(listOf("便利店", "餐饮"), d.texts("name2_tv"))
        // On the list, iv_open switches to stopped categories, where 水果店 is the only one and
        // carries the status 停用.
        d.tap("iv_open")
        assertEquals("显示停用类别", d.text("tv_useStatus"))
        assertEquals(listOf("水果店"), d.texts("name2_tv"))
        assertEquals(listOf("停用"), d.texts("statu2_tv"))
    }
}
