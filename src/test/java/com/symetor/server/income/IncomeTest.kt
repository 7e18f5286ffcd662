/*
 * Checks the settlement income lists of the service unit and of unit 1002, each test starting and
 * stopping its own signed-in AppDriver. Dates come from day(), so the expected rows follow the
 * seed's offsets from today.
 */
package com.symetor.server.income

import com.symetor.server.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Settlement income of the service unit (admin/admin123), from its home page. In the seed the unit's settled
 * orders fall on yesterday (800 + 1650 + 512), two days ago (1200, of which 200 returned) and five days ago (1500);
 * its rule takes a 0.6% payment fee and a 5% service fee.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class IncomeTest {

    @Test
    fun goodsPaymentsByDayOpenTheirOrderLines() {
        val app = home("admin", "admin123")
        app.tap("view_payment_amount")
        assertEquals("PaymentForGoodsListActivity", app.top!!.javaClass.simpleName)
        assertEquals(listOf(day(1), day(2), day(5)), app.texts("payment_date"))
        // 800 + 1650 + 512 = 2962 less 0.6% gives 2944.23. 1200 less 0.6% is 1192.80, minus 200
        // returned gives 992.80. 1500 less 0.6% gives 1491.00, and the three sum to 5428.03.
        assertEquals(listOf("2944.23", "992.80", "1491.00"), app.texts("payment_value"))
        assertEquals("5428.03", app.texts("payment_total").single())
        // Tapping a date narrows the list to that day, with one line per order.
        app.tap(day(1))
        assertEquals("￥2944.23", app.texts("payment_value").single())
        assertEquals(listOf("SO9014", "DC9012", "DC9015"), app.texts("payment_item_id"))
        app.stop()
    }

    @Test
    fun aReturnIsARefundLineTakenOffThatDay() {
        val app = home("admin", "admin123")
        app.tap("view_payment_amount")
        app.tap(day(2))
        assertEquals(listOf("订单", "退单"), app.texts("payment_item_name"))
        // The fee is taken on the whole 1200 order, while the 200 return comes off in full.
        assertEquals(listOf("￥1192.80", "-￥200.00"), app.texts("payment_item_value"))
        assertEquals(listOf("订单实发金额：", "实退金额："), app.texts("payment_item_final_pay_title"))
        app.stop()
    }

    @Test
    fun serviceFeesByDayAndKindOpenTheirLinesAfterTheCashPassword() {
        val app = home("admin", "admin123")
        app.tap("view_service_amount")
        app.cashPassword()
        assertEquals("ShareBenefitListActivity", app.top!!.javaClass.simpleName)
        assertEquals(listOf(day(1), day(2)), app.texts("benefit_date"))
        assertEquals(listOf("65.60", "50.00", "115.60"),
                listOf("benefit_platform", "benefit_merchants", "benefit_total").map { app.texts(it).single() })
        app.tap("layout_platform")
        assertEquals("￥65.60", app.texts("benefit_value").single())
        assertEquals(listOf("DC9012", "DC9015"), app.texts("benefit_item_id"))
        assertEquals(listOf("￥40.00", "￥25.60"), app.texts("benefit_item_value"))
        app.stop()
    }

    @Test
    fun aWrongCashPasswordOpensNoServiceFees() {
        val app = home("admin", "admin123")
        app.tap("view_service_amount")
        app.cashPassword("000000")
        // A wrong password leaves the admin on the home page with only a toast.
        assertEquals("MainActivity", app.top!!.javaClass.simpleName)
        assertEquals("提现密码错误", ShadowToast.getTextOfLatestToast())
        app.stop()
    }

    @Test
    fun aUnitWithNothingSettledShowsZeroTotals() {
        val app = home("other", "other123")
        app.tap("rl2")
        assertEquals("PaymentForGoodsListActivity", app.top!!.javaClass.simpleName)
        // With nothing settled the list is empty, yet the total still reads 0.00.
        assertEquals(emptyList<String>(), app.texts("payment_date"))
        assertEquals("0.00", app.texts("payment_total").single())
        app.stop()
    }
}
