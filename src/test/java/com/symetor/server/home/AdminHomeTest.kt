/*
 * Checks the admin home of unit 1001 in MainActivity after signIn("admin"). It covers the
 * dashboard figures and notice ticker and the balance, masked until the cash-out password is
 * given. It also covers profit figures that toggle freely, the refusals when the fund account or
 * enterprise check fails, and the screen each entry opens. Tests change backend rows through
 * account() or state() and then read views by id, so each figure traces to seeded or added data.
 */
package com.symetor.server.home

import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The service unit's admin home: MainActivity with MainAdministratorFragment (B1, B4). */
class AdminHomeTest : HomeCase() {

    @Test
    fun dashboardShowsTodaysFiguresAndRefreshes() {
        signIn("admin")
        assertEquals("MainActivity", screen)
        assertEquals("蓝海配送服务中心", text("tv_name"))
        assertEquals("5420.50", text("tv_current_day_order_amount"))
        assertEquals("￥1840.50", text("tv_delivery_order_amount"))
        assertEquals("2单", text("tv_delivery_order_num"))
        assertEquals("￥2300.00", text("tv_direct_order_amount"))
        assertEquals("￥1280.00", text("tv_my_order_amount"))
        assertEquals("￥1580.00", text("main_no_handle_amount"))
        assertEquals("3单", text("main_no_handle_order"))
        assertEquals("2单", text("control_brand"))
        assertEquals("￥8620.40", text("tv_payment_amount"))
        assertEquals("6", text("tv_store_num"))
        // Balance and earnings both start masked, and each needs its own eye tap.
        assertEquals("***", text("tv_withdrawal_amount"))
        assertEquals("***", text("tv_earnings"))
        // The ticker: the pinned notice first, the unit's own ones, no other unit's and no draft.
        val notices = ticker("filpper")
        assertEquals("平台春季订货会通知", notices.first())
        // The ticker holds at most five titles; only the first one's position is asserted.
        assertTrue("新品上架：有机杂粮系列" in notices && "本周促销活动" !in notices && "系统维护预告（草稿）" !in notices && notices.size <= 5)

        // A new delivery order today shows after the refresh icon.
        app.backend.state().getAsJsonArray("orders").add(JsonObject().apply {
            // The added order belongs to unit 1001, is a delivery order and is dated today. Its
            // 100.00 takes the day total from 5420.50 to 5520.50 and the delivery count from 2 to
            // 3.
            addProperty("orderId", "9100"); addProperty("supplierId", "1001"); addProperty("sendType", "0")
            addProperty("status", "3"); addProperty("providerUserId", "2002"); addProperty("totalAmount", "100.00")
            addProperty("createTime", backend.Backend.day(0) + " 12:00:00")
        })
        // The refresh icon reloads the figures from the backend, which now holds the added order.
        app.tap("iv_refresh")
        assertEquals("5520.50", text("tv_current_day_order_amount"))
        assertEquals("3单", text("tv_delivery_order_num"))
    }

    @Test
    fun balanceShowsOnlyBehindTheCashOutPassword() {
        signIn("admin")
        app.tap("iv_eye_status")
        // A wrong password gives a toast and leaves both figures masked, while the dialog stays
        // for another attempt.
        password("000000")
        assertEquals("提现密码错误", toast())
        assertEquals("***", text("tv_withdrawal_amount"))
        assertEquals("***", text("tv_service_amount"))
        password("123456")
        assertFalse(shown("dialog_input"))
        // One correct password reveals both the balance and the service amount.
        assertEquals("￥12850.60", text("tv_withdrawal_amount"))
        assertEquals("￥45230.00", text("tv_service_amount"))
        // Toggles without asking again while the page stays open.
        app.tap("iv_eye_status")
        // Hiding and showing again reuses the accepted password, with no dialog.
        assertEquals("***", text("tv_withdrawal_amount"))
        app.tap("iv_eye_status")
        assertFalse(shown("dialog_input"))
        assertEquals("￥12850.60", text("tv_withdrawal_amount"))
        // Leaving the page masks the figures and asks for the password again.
        app.tap("btn_setting")
        // A trip to settings and back is enough to mask the figures and require the password
        // again.
        assertEquals("SettingActivity", screen)
        app.back()
        assertEquals("MainActivity", screen)
        assertEquals("***", text("tv_withdrawal_amount"))
        app.tap("iv_eye_status")
        assertTrue(shown("dialog_input"))
    }

    @Test
    fun yesterdaysProfitTogglesWithoutPassword() {
        signIn("admin")
        app.tap("profit_data_eye_status")
        assertFalse(shown("dialog_input"))
        // No password is needed here; 99.30 is the 49.30 commissions plus the 50.00 award.
        assertEquals("￥99.30", text("tv_earnings"))
        assertEquals("￥49.30", text("tv_my_sales_commissions"))
        assertEquals("￥50.00", text("tv_my_standard_award"))
        app.tap("profit_data_eye_status")
        assertEquals("***", text("tv_earnings"))
    }

    @Test
    fun cashOutEntriesNeedTheUnitsFundAccount() {
        // Removing unit 1001's account row before sign-in makes both cash-out entries stop at the
        // missing-account message, before any password is asked.
        app.backend.state().getAsJsonArray("accounts").remove(account("1001"))
        signIn("admin")
        app.tap("view_withdrawal_amount")
        assertEquals("您所在单位还没有设置对应的资金账户，请与蓝鲸总部联系。", text("dialog_content"))
        assertFalse(shown("dialog_input"))
        app.tap("dialog_confirm")
        app.tap("main_crash_out")
        assertEquals("您所在单位还没有设置对应的资金账户，请与蓝鲸总部联系。", text("dialog_content"))
    }

    @Test
    fun cashOutStopsAtTheFirstMissingStep() {
        account("1001").addProperty("enterpriseAuthStatus", "0")
        signIn("admin")
        app.tap("view_withdrawal_amount")
        password("123456")
        // The password is accepted, but the gate stops at the enterprise step.
        assertEquals("请先进行企业认证，才可以进行提现申请", text("dialog_content"))
        app.tap("dialog_confirm")
        // The fund manager entry refuses too, after the status check on load.
        app.tap("main_fund_manager")
        // The fund manager entry refuses with a shorter message and stays on MainActivity.
        assertEquals("企业信息未认证", text("dialog_content"))
        assertEquals("MainActivity", screen)
    }

    @Test
    fun entriesOpenTheirScreens() {
        signIn("admin")
        // opens() finishes each target and asserts the home is back before the next tap, so the
        // entries don't depend on one another.
        opens("view_delivery_order" to "OrderListActivity", "view_direct_order" to "OrderListActivity",
            "view_my_order" to "MyOrderAllListActivity", "flipper_more" to "FlipperList1Activity",
            "no_handle_order_rl" to "MyorderListActivity", "control_brand_rl" to "BrandOrderListActivity",
            "view_payment_amount" to "PaymentForGoodsListActivity", "tv_first_standard_award" to "StandardAwardByDayActivity",
            "tv_service_fee_subsidy" to "GuaranteeFeeByMonthActivity", "view_my_sales_commissions" to "MySalesCommissionsActivity",
            "view_my_standard_award" to "MyStandardAwardActivity", "cl_standard_award" to "NoOrderStoreActivityBase",
            "pro_list" to "ProListActivity", "pro_recommend" to "ProRecommendListActivity", "store_add" to "StoreAddActivity",
            "store_manager" to "SupplierManagerListActivity", "customer_manager" to "CustomerManagerListActivity",
            "my_customer_manager" to "MyCusMngListActivity", "tv_salesman_award" to "StandardAwardListActivity",
            "tv_sales_commissions" to "SalesCommissionsListActivity", "tv_training" to "TrainMainActivity",
            "main_fund_manager" to "FundManagerActivity")
        // Entries behind the cash-out password.
        app.tap("view_service_amount")
        // These three entries sit behind the cash-out password, so it is answered before each
        // screen is checked, with back between them.
        password("123456")
        assertEquals("ShareBenefitListActivity", screen)
        app.back()
        app.tap("main_crash_out")
        password("123456")
        assertEquals("BankActivity", screen)
        app.back()
        app.tap("tv_service_fee_setting")
        password("123456")
        assertEquals("FeeRuleSettingActivity", screen)
    }
}
