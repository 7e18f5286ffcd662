package com.symetor.server.funds

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Balance, withdrawal and its history (H6 to H9), entered through the withdrawal gate of the homes. */
class WithdrawTest : FundsCase() {

    @Test
    fun balanceAndMovementsShowBehindTheGate() {
        openCrashOut()
        assertEquals("CrashOutActivity", screen)
        assertEquals("￥12850.60", text("crash_out_amount"))
        assertTrue(shown("订单结算"))
        assertTrue(shown("+￥2350.60"))
        assertTrue(shown("-￥1000.00"))
    }

    @Test
    fun withdrawToCardLowersBalanceAndShowsInHistory() {
        openCrashOut()
        app.tap("crash_commit")
        assertEquals("CrashBankSelectActivity", screen)
        // The smaller of balance and settled balance is offered.
        assertEquals("3260.00", text("crash_out_show"))
        app.tap("constraintLayout1")
        assertEquals("CrashBankListActivity", screen)
        app.tap("中国工商银行")
        assertEquals("CrashBankSelectActivity", screen)
        assertEquals("中国工商银行", text("bank_name"))
        app.tap("bank_change")
        assertTrue(shown("crash_select_default"))
        app.tap("中国工商银行")
        app.type("crash_out", "500")
        app.tap("crash_commit")
        assertEquals("CrashInfoActivity", screen)
        assertEquals("￥500.00", text("crash_out_amount"))
        assertEquals("12350.60", account("1001").get("amountBalance").asString)
        app.tap("crash_commit")
        assertEquals("CrashHistoryActivity", screen)
        // Tab 进行中 holds the new withdrawal, tab 已提现 the earlier one.
        assertEquals(listOf("￥500.00", "￥1000.00"), texts("crash_amount"))
        assertEquals(listOf("进行中", "已提现"), texts("crash_status"))
        app.back()
        assertEquals("CrashOutActivity", screen)
        assertEquals("￥12350.60", text("crash_out_amount"))
    }

    @Test
    fun historyTabsSplitInProgressAndDone() {
        openCrashOut()
        app.tap("crash_history")
        assertEquals("CrashHistoryActivity", screen)
        // Nothing is in progress; the earlier withdrawal is on tab 已提现.
        assertEquals(listOf("￥1000.00"), texts("crash_amount"))
        assertEquals(listOf("已提现"), texts("crash_status"))
        app.tap("toolbar_rb_right")
        // A tapped row opens its payee details.
        assertFalse(shown("crash_tobank_name"))
        app.tap("crash_line")
        assertEquals("中国工商银行", text("crash_tobank_name"))
        assertEquals("**** **** **** 3334", text("crash_tobank_no"))
    }

    @Test
    fun unsignedContractIsSignedFromTheGate() {
        signIn("other")
        assertEquals("MainOtherActivity", screen)
        app.tap("main_crash_out")
        password("123456")
        assertEquals("还未签订电子服务协议，现在去签？", text("dialog_content"))
        app.tap("dialog_confirm")
        assertEquals("WebActivity", screen)
        assertEquals("1", account("1002").get("agreementStatus").asString)
        app.back()
        // Signed now: the gate (asking the password again) opens the balance.
        app.tap("main_crash_out")
        password("123456")
        assertEquals("CrashOutActivity", screen)
        assertEquals("￥3120.00", text("crash_out_amount"))
    }
}
