/*
 * Tests the fund-account page and its phone binding on top of FundsCase, with each test signing in
 * as admin and opening main_fund_manager. The page shows the bound phone masked, or 去绑定 when none
 * is bound. Binding and unbinding both confirm with a code from sms() and end back on this page.
 * The test then checks the page's phone row and account 1001 in the backend.
 */
package com.symetor.server.funds

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The fund account and its bound phone (H1 to H3), entered from the admin home's 资金账户管理. */
class FundAccountTest : FundsCase() {

    @Test
    fun fundAccountShowsAuditStateAndEnterpriseInfo() {
        signIn("admin")
        app.tap("main_fund_manager")
        assertEquals("FundManagerActivity", screen)
        assertEquals("审核通过", text("fund_info"))
        // The phone is masked down to its first three and last four digits.
        assertEquals("138****0001", text("fund_phone"))
        app.tap("rl_fund_info")
        assertEquals("StoreInfoActivity", screen)
        assertEquals("蓝海配送服务中心有限公司", text("store_info_name"))
        assertEquals("王海", text("store_legal_name"))
        assertEquals("138****0001", text("store_legal_phone"))
        assertEquals("中国工商银行", text("store_bank_name"))
    }

    @Test
    fun bindPhoneWithSmsCode() {
        // Empties account 1001's phone and sets bindingPhoneStatus to 0 before sign-in, so the
        // page opens unbound.
        account("1001").apply { addProperty("phone", ""); addProperty("bindingPhoneStatus", "0") }
        signIn("admin")
        app.tap("main_fund_manager")
        assertEquals("去绑定", text("fund_phone"))
        app.tap("rl_fund_phone")
        assertEquals("BindPhoneActivity", screen)
        app.type("phone_num", "13912345678")
        app.tap("send_phone_code")
        // After sending, the button shows a countdown. Only its ending is compared, and the number
        // before it is left unchecked.
        assertTrue(text("send_phone_code").endsWith("s后重新发送)"))
        app.type("phone_code", sms("13912345678"))
        app.tap("phone_certain")
        assertEquals("绑定手机号成功", text("dialog_content"))
        app.tap("dialog_confirm")
        assertEquals("FundManagerActivity", screen)
        // The page shows the new phone, masked.
        assertEquals("139****5678", text("fund_phone"))
        // Binding sets bindingPhoneStatus to 1.
        assertEquals("1", account("1001").get("bindingPhoneStatus").asString)
    }

    @Test
    fun unbindPhoneWithSmsCode() {
        signIn("admin")
        app.tap("main_fund_manager")
        app.tap("rl_fund_phone")
        assertEquals("PhoneActivity", screen)
        assertEquals("138****0001", text("fund_phone"))
        app.tap("unbind_phone")
        assertEquals("UnBindPhoneActivity", screen)
        assertEquals("138****0001", text("phoneNum"))
        // The code belongs to the bound phone, 13800000001, which is shown masked above.
        app.type("code", sms("13800000001"))
        app.tap("confirm")
        assertEquals("解绑手机号成功", text("dialog_content"))
        app.tap("dialog_confirm")
        // The phone page closes with the unbind page; the account page shows the phone gone.
        assertEquals("FundManagerActivity", screen)
        assertEquals("去绑定", text("fund_phone"))
        // Unbinding empties the phone and sets bindingPhoneStatus back to 0.
        assertEquals("", account("1001").get("phone").asString)
        assertEquals("0", account("1001").get("bindingPhoneStatus").asString)
    }
}
