/*
 * Drives the signed-in app to the control-area applications list and checks what each status tab
 * shows, through the helpers in ControlCase. openApplications signs in and opens the list, and tab
 * reads the texts with a given id from the fragment whose sendType matches. The filter tests go to
 * the filter screen and its pickers, apply their choice with order_filter, and then read the all
 * tab again. The toolbar filter label's text color shows whether a filter is applied. The expected
 * lists rest on the applications the backend starts with.
 */
package com.symetor.server.control

import android.widget.DatePicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import backend.Backend.day
import com.symetor.server.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** Control-area applications: the four status tabs with the pending count, and the filter (K1). */
class ApplicationListTest : ControlCase() {

    /**
     * The all tab's customer names in list order, newest first; a cleared filter must give back
     * exactly this list.
     */
    private val all = listOf("鑫鑫便利店", "东门烟酒行", "阳光小卖部", "好邻居超市", "街角咖啡")

    /**
     * Per the asserts, this color is colorRed while a filter is applied and label_text after a
     * reset.
     */
    private fun filterColor() = (app.find("toolbar_text") as TextView).currentTextColor

    @Test
    fun tabsListTheUnitsApplicationsByStatus() { // K1
        openApplications()
        assertEquals("BrandOrderListActivity", screen)
        // The pending tab's label carries its count, so finding this text checks that two
        // applications are pending.
        assertNotNull(app.find("待审核(2)"))
        // sendType "1" is the pending tab, "3" passed, "2" returned and "" all; each tab's rows
        // are read from its own fragment.
        assertEquals(listOf("鑫鑫便利店", "东门烟酒行"), tab("1"))
        assertEquals(listOf("金谷", "金谷"), tab("1", "order_num"))
        assertEquals(listOf("李明", "孙丽"), tab("1", "create_name"))
        assertEquals(listOf(day(0), day(1)), tab("1", "create_time"))
        assertEquals(listOf("阳光小卖部", "街角咖啡"), tab("3"))
        // The returned tab is selected before it is read, because views() takes the first fragment
        // whose sendType matches.
        app.tap("已退回")
        assertEquals(listOf("好邻居超市"), tab("2"))
        assertEquals(listOf("王海"), tab("2", "check_name"))
        assertEquals(listOf("原因：低于区域限价"), tab("2", "brand_return_reason"))
        // Newest first; the other unit's application (青禾社区店) is not listed.
        app.tap("全部")
        assertEquals(all, tab(""))
    }

    @Test
    fun filterNarrowsTheTabByBrandAreaCustomerStatusAndResets() {
        openApplications()
        app.tap("全部")
        app.tap("筛选")
        assertEquals("ControlAreaFilterActivity", screen)
        app.tap("proBrand")
        assertEquals("ProBrandActivity", screen)
        app.tap("金谷")
        assertEquals("金谷", field("proBrand"))
        app.tap("order_filter")
        // The brand alone keeps three of the five applications.
        assertEquals(listOf("鑫鑫便利店", "东门烟酒行", "街角咖啡"), tab(""))
        // The color is resolved against the list activity on top, which the filter screen has
        // returned to.
        assertEquals(ContextCompat.getColor(app.top!!, R.color.colorRed), filterColor())

        // The filter opens with the tab's current choice; the area adds to the brand.
        app.tap("筛选")
        assertEquals("金谷", field("proBrand"))
        app.tap("sub_customer_area")
        assertEquals("ProvinceCityActivity", screen)
        app.tap("浙江省")
        app.tap("杭州市")
        // Choosing the province, the city and then the second district row fills the field with
        // all three names joined.
        wheel(1)
        assertEquals("浙江省杭州市西湖区", field("sub_customer_area"))
        app.tap("order_filter")
        // The brand and area filters together leave a single row.
        assertEquals(listOf("鑫鑫便利店"), tab(""))

        // Reset clears every row; the other tabs never had a filter.
        app.tap("筛选")
        app.tap("重置")
        app.tap("sub_customer")
        assertEquals("SubCustomerListActivity", screen)
        app.tap("东门烟酒行")
        app.tap("tv_status")
        wheel(1) // 待审核
        app.tap("order_filter")
        assertEquals(listOf("东门烟酒行"), tab(""))
        app.tap("筛选")
        app.tap("重置")
        app.tap("order_filter")
        // After the reset and apply, all five rows come back and the label returns to its
        // unfiltered color.
        assertEquals(all, tab(""))
        assertEquals(ContextCompat.getColor(app.top!!, R.color.label_text), filterColor())
        // The passed tab is unchanged, so the filter only ever touched the all tab.
        assertEquals(listOf("阳光小卖部", "街角咖啡"), tab("3"))
    }

    @Test
    fun datesCoverWholeDays() {
        openApplications()
        app.tap("全部")
        app.tap("筛选")
        app.tap("order_start_time")
        // day(3) gives a "y-m-d" string, split here into numbers; the month is reduced by one
        // because DatePicker months count from zero.
        val (y, m, d) = day(3).split("-").map { it.toInt() }
        (app.find("datePicker") as DatePicker).updateDate(y, m - 1, d)
        app.tap("dialog_confirm")
        // Confirming a start date also fills in the end date with today.
        assertEquals(day(0), text("order_end_time"))
        app.tap("order_filter")
        // From three days ago 00:00 to today 23:59:59.
        assertEquals(listOf("鑫鑫便利店", "东门烟酒行", "阳光小卖部"), tab(""))
    }
}
