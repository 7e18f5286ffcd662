/*
 * Drives the fund screens through FundsCase's sign-in and gate helpers and checks each refusal.
 * The cases are a wrong cash-out password, an unbound phone, an unverified enterprise, a wrong SMS
 * code, an amount out of range and an unsupported or already bound card. Each test edits backend
 * account rows first. It then asserts on the screen, dialog, toast and backend state, so a refusal
 * is shown both to the user and by data left unchanged.
 */
package com.symetor.server.funds

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Refusals and branches the fund jobs rest on. */
class FundRulesTest : FundsCase() {

    @Test
    fun wrongCashOutPasswordKeepsTheGateShut() {
        signIn("admin")
        app.tap("view_withdrawal_amount")
        // A wrong password keeps the dialog open on the home page, so the right one can be typed
        // next into the same dialog.
        password("000000")
        assertEquals("MainActivity", screen)
        assertTrue(shown("dialog_input"))
        password("123456")
        assertEquals("CrashOutActivity", screen)
    }

    @Test
    fun unboundPhoneSendsTheGateToTheFundAccount() {
        // With the phone cleared and unbound, openCrashOut stops at a dialog instead of reaching
        // CrashOutActivity.
        account("1001").apply { addProperty("phone", ""); addProperty("bindingPhoneStatus", "0") }
        openCrashOut()
        assertEquals("请先进行绑定手机号，才可以进行提现申请", text("dialog_content"))
        app.tap("dialog_confirm")
        assertEquals("FundManagerActivity", screen)
    }

    @Test
    fun unverifiedEnterpriseIsRefusedAtEveryEntry() {
        account("1001").addProperty("enterpriseAuthStatus", "0")
        openCrashOut()
        assertEquals("请先进行企业认证，才可以进行提现申请", text("dialog_content"))
        app.tap("dialog_confirm")
        // The bank-card entry refuses too, with its own message, and stays on the home page.
        app.tap("main_crash_out")
        password("123456")
        assertEquals("MainActivity", screen)
        assertEquals("企业信息未认证", text("dialog_content"))
    }

    @Test
    fun wrongSmsCodeIsRefused() {
        account("1001").apply { addProperty("phone", ""); addProperty("bindingPhoneStatus", "0") }
        signIn("admin")
        app.tap("main_fund_manager")
        app.tap("rl_fund_phone")
        app.type("phone_num", "13912345678")
        app.tap("send_phone_code")
        val code = sms("13912345678")
        // Picks a code that cannot match the one sent, even if that code is 000000.
        app.type("phone_code", if (code == "000000") "111111" else "000000")
        app.tap("phone_certain")
        assertEquals("验证码错误或已失效", toast())
        assertEquals("BindPhoneActivity", screen)
        assertEquals("", account("1001").get("phone").asString)
    }

    @Test
    fun withdrawalAboveBalanceOrBelowMinimumIsRefused() {
        openCrashOut()
        app.tap("crash_commit")
        app.tap("constraintLayout1")
        app.tap("中国工商银行")
        // Above the offered balance: the error shows and nothing is sent.
        app.type("crash_out", "3260.01")
        // 3260.01 is one cent above the offered 3260.00, so the inline error shows and commit
        // stays put.
        assertTrue(shown("crash_out_error"))
        app.tap("crash_commit")
        assertEquals("CrashBankSelectActivity", screen)
        // Below the minimum: the backend refuses and the balance stays.
        app.type("crash_out", "50")
        assertFalse(shown("crash_out_error"))
        app.tap("crash_commit")
        assertEquals("CrashBankSelectActivity", screen)
        assertEquals("提现金额不能低于100.00元", text("dialog_content"))
        // The unchanged balance and the single seeded withdrawal row show that the refused amount
        // left nothing behind.
        assertEquals("12850.60", account("1001").get("amountBalance").asString)
        assertEquals(1, rows("cashOuts").size)
    }

    @Test
    fun cardOfUnknownBankOrAlreadyBoundIsRefused() {
        openBanks()
        app.tap("tv_add_bank")
        app.type("bank_card_edit", "9999000011112222")
        app.tap("submit")
        assertEquals("暂不支持该银行的银行卡", toast())
        assertEquals("AddBankActivity", screen)
        app.type("bank_card_edit", "6222021001112223334")
        app.tap("submit")
        app.type("num", "110101198001010011")
        app.type("phone", "13911112222")
        app.tap("get_code")
        assertEquals("该银行卡已绑定", text("dialog_content"))
        // A null last code proves no SMS went out for the already bound card.
        assertEquals(null, app.backend.lastSmsCode("13911112222"))
    }
}
