/*
 * Robolectric UI tests of the commission, first-order award and guarantee subsidy screens. Each
 * test signs in as a salesman or as the admin, taps through to one screen and compares the texts
 * shown with figures that follow from the seeded orders, then ends with app.stop(). Expected
 * values that depend on the current date are computed in the test itself, from day(n),
 * inMonthRange(2) and the current month.
 */
package com.symetor.server.income

import com.symetor.server.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.YearMonth

/**
 * Commissions and awards of service unit 1001 (rule: 1% of the order + 30% of its 5% service fee; 50 for a
 * store's first order of at least 500). Yesterday salesman 李明 (sales) settled DC9012 (800, 鑫鑫便利店's first
 * order) and SO9014 (1650, own order), 孙丽 DC9015 (512); two days ago 李明 DS9013 (1200, 200 returned,
 * 老王餐馆's first order).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SubsidiesTest {

    @Test
    fun mySalesCommissionsByDayOpenTheirOrderLines() {
        val app = home("sales", "sales123")
        app.tap("view_my_sales_commissions")
        assertEquals(day(1), app.texts("tv_date").first())
        // The expected ￥36.50 is the day's total. DC9012 gives 800 × 1% + 800 × 5% × 30% = 8 + 12
        // = 20.00. SO9014 gives 16.50, which is 1% of 1650 with no fee share.
        assertEquals("￥36.50", app.texts("tv_money").first())
        app.tap(day(1))
        // SO9014 is expected above DC9012, with the values in the same order on the next line.
        assertEquals(listOf("SO9014", "DC9012"), app.texts("benefit_item_id"))
        assertEquals(listOf("￥16.50", "￥20.00"), app.texts("benefit_item_value"))
        app.stop()
    }

    @Test
    fun myFirstOrderAwardsWithTheirTotal() {
        val app = home("sales", "sales123")
        app.tap("view_my_standard_award")
        val both = inMonthRange(2)
        // When inMonthRange(2) holds, DS9013's award is expected too, since 1200 less the 200
        // returned is still at least 500. Otherwise only yesterday's award for 鑫鑫便利店 is listed.
        assertEquals(if (both) listOf("鑫鑫便利店", "老王餐馆") else listOf("鑫鑫便利店"), app.texts("tv_store_name"))
        assertEquals(day(1), app.texts("tv_date").first())
        // The last amount is the total of the listed awards, 50 for each store.
        assertEquals(if (both) "100.00" else "50.00", app.texts("tv_amount").last())
        app.stop()
    }

    @Test
    fun theSalesmenCommissionsSearchedByNameOpenOnePersonsDays() {
        val app = home("admin", "admin123")
        app.tap("tv_sales_commissions")
        assertEquals(listOf("李明", "孙丽"), app.texts("tv_name"))
        app.tap("toolbar_right_img")
        app.search("赵")
        assertEquals(emptyList<String>(), app.texts("tv_name"))
        app.search("孙")
        assertEquals(listOf("孙丽"), app.texts("tv_name"))
        app.tap("孙丽")
        assertEquals("SomeoneOfSalesCommissionsActivity", app.top!!.javaClass.simpleName)
        assertEquals(day(1), app.texts("tv_date").first())
        // 孙丽's day gives 512 × 1% + 512 × 5% × 30% = 5.12 + 7.68 = 12.80.
        assertEquals("￥12.80", app.texts("tv_num").first())
        app.stop()
    }

    @Test
    fun theSalesmenFirstOrderAwardsOpenOnePersonsOrders() {
        val app = home("admin", "admin123")
        app.tap("tv_salesman_award")
        assertEquals(listOf("李明", "孙丽"), app.texts("tv_title"))
        app.tap("李明")
        assertEquals("SomeoneOfStandardAwardActivity", app.top!!.javaClass.simpleName)
        assertEquals(if (inMonthRange(2)) "￥100.00" else "￥50.00", app.texts("tv_amount").first())
        assertEquals("鑫鑫便利店", app.texts("tv_store_name").first())
        // The first amount is 李明's total, so the first store's own award comes after it, at index
        // 1.
        assertEquals("￥50.00", app.texts("tv_amount")[1])
        app.stop()
    }

    @Test
    fun theUnitsFirstOrderAwardsByDay() {
        val app = home("admin", "admin123")
        app.tap("tv_first_standard_award")
        assertEquals(listOf(day(1), day(2)), app.texts("tv_date"))
        // These are the unit's awards, one for each day, and they do not depend on inMonthRange.
        assertEquals(listOf("￥50.00", "￥50.00"), app.texts("tv_amount"))
        app.stop()
    }

    @Test
    fun theGuaranteeSubsidyOfEachPastMonth() {
        val app = home("admin", "admin123")
        app.tap("tv_service_fee_subsidy")
        // The list runs from last month back to the month of today minus five months plus one day.
        // Worked example: on the first of a month that date stays in the fifth month back, so five
        // months are expected. On the 31st, when the fifth month back has 30 days, minusMonths
        // clamps to its 30th and one more day lands in the fourth month back, so only four are
        // expected.
        val months = generateSequence(YearMonth.now().minusMonths(1)) { it.minusMonths(1) }
                .takeWhile { !it.isBefore(YearMonth.from(LocalDate.now().minusMonths(5).plusDays(1))) }.map { it.toString() }
        assertEquals(months.toList(), app.texts("tv_date"))
        assertEquals("￥500.00", app.texts("tv_money").last())
        app.stop()
    }
}
