/*
 * Checks the home of unit 1002, signed in as "other", in MainOtherActivity. It covers order
 * figures with a masked balance and the eye that reveals it only after the right cash-out
 * password. It also covers the agreement prompt before cash-out, the refusal for an unverified
 * enterprise and the screens the entries open. An accepted password is kept while the page stays
 * open and cleared from shared preferences on leaving.
 */
package com.symetor.server.home

import android.widget.ViewFlipper
import com.velvevo.pub.util.getSharedPreString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The non-service unit's home: MainOtherActivity (B3, B4). */
class OtherHomeTest : HomeCase() {

    @Test
    fun dashboardShowsOrdersAndMaskedBalance() {
        signIn("other")
        assertEquals("MainOtherActivity", screen)
        assertEquals("青禾食品批发部", text("main_customer_name"))
        assertEquals("￥855.00", text("main_no_handle_amount"))
        assertEquals("￥855.00", text("main_no_handle_order1_tv"))
        assertEquals("2单", text("main_no_handle_order"))
        assertEquals("￥1890.00", text("main_my_order_amount"))
        assertEquals("2单", text("main_my_order_num"))
        assertEquals("￥2150.00", text("settleAmount"))
        assertFalse(shown("amountBalance"))
        assertEquals("****", text("tv_1"))
        // This home has no delivery section.
        assertFalse(shown("main_delivery_ll"))
        // The ticker: the pinned notice first, the unit's own ones, no other unit's and no draft.
        val notices = ticker("filpper")
        assertEquals("平台春季订货会通知", notices.first())
        // The ticker differs from the admin's: this unit sees its own promotion, not unit 1001's
        // product notice.
        assertTrue("本周促销活动" in notices && "新品上架：有机杂粮系列" !in notices && "系统维护预告（草稿）" !in notices && notices.size <= 5)
        // The ticker must be flipping, not just filled.
        assertTrue((app.find("filpper") as ViewFlipper).isFlipping)
    }

    @Test
    fun eyeRevealsBalanceOnlyWithTheRightPassword() {
        signIn("other")
        app.tap("iv_eye_close")
        password("000000")
        // Here a wrong password comes as a dialog, not a toast as on the admin home, and it must
        // be confirmed before retrying.
        assertEquals("提现密码错误", text("dialog_content"))
        app.tap("dialog_confirm")
        assertFalse(shown("amountBalance"))
        password("123456")
        assertFalse(shown("dialog_input"))
        assertEquals("￥3120.00", text("amountBalance"))
        assertFalse(shown("tv_1"))
        app.tap("iv_eye_open")
        assertFalse(shown("amountBalance"))
        // The password is kept while the page stays open, then forgotten.
        app.tap("iv_eye_close")
        // No dialog is needed, because the accepted password is reused while the page is open.
        assertFalse(shown("dialog_input"))
        assertTrue(shown("amountBalance"))
        app.tap("btn_setting")
        // Leaving for settings stores an empty string; the default "x" would come back only if the
        // key were absent.
        assertEquals("", getSharedPreString("SP_LOGIN_CRASH_PWD1", "x"))
    }

    @Test
    fun cashOutAsksToSignTheAgreementFirstThenOpens() {
        signIn("other")
        app.tap("main_crash_out")
        password("123456")
        assertEquals("还未签订电子服务协议，现在去签？", text("dialog_content"))
        app.tap("dialog_cancel")
        // With the password kept, the next tap checks the status at once.
        app.tap("main_crash_out")
        // Cancelling kept the password, so the second tap skips the dialog and repeats the
        // agreement check.
        assertFalse(shown("dialog_input"))
        assertEquals("还未签订电子服务协议，现在去签？", text("dialog_content"))
        // Signing opens the contract page; back on the home page the cash-out opens.
        app.tap("dialog_confirm")
        assertEquals("WebActivity", screen)
        // Confirming sets agreementStatus to 1 in the backend before the contract page is even
        // left.
        assertEquals("1", account("1002").get("agreementStatus").asString)
        app.back()
        app.tap("main_crash_out")
        password("123456")
        assertEquals("CrashOutActivity", screen)
    }

    @Test
    fun fundEntriesRefuseAnUnverifiedEnterprise() {
        account("1002").addProperty("enterpriseAuthStatus", "0")
        signIn("other")
        app.tap("main_fund_manager")
        assertEquals("企业信息未认证", text("dialog_content"))
        app.tap("dialog_confirm")
        app.tap("rl1")
        password("123456")
        // rl1 also refuses after its password and stays on MainOtherActivity.
        assertEquals("企业信息未认证", text("dialog_content"))
        assertEquals("MainOtherActivity", screen)
    }

    @Test
    fun entriesOpenTheirScreens() {
        signIn("other")
        opens("main_my_order_ll" to "MyOrderAllListActivity", "no_handle_order_rl" to "MyorderListActivity",
            "pro_list" to "ProListActivity", "my_customer_manager" to "MyCusMngListActivity",
            "rl2" to "PaymentForGoodsListActivity", "flipper_more" to "FlipperList1Activity",
            "main_fund_manager" to "FundManagerActivity")
        // Of this home's entries, only rl1, the bank-card entry, is behind the password.
        app.tap("rl1")
        password("123456")
        assertEquals("BankActivity", screen)
    }
}
