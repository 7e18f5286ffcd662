/*
 * Tests the bank-card screens on top of FundsCase. Its helpers open the card list, read texts by
 * view id, and give the current screen as a class name. Adding a card goes from card entry to a
 * confirm page showing the bank and card type for the typed number, then to an SMS code from
 * sms(). Withdrawing from a card row opens the cash-out page for that card and lowers account
 * 1001's balance.
 */
package com.symetor.server.funds

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Bank cards (H4, H5), entered from the admin home's 提现 entry behind the cash-out password. */
class BankCardTest : FundsCase() {

    @Test
    fun cardListShowsBoundCardsAndAddRow() {
        openBanks()
        assertEquals("BankActivity", screen)
        assertEquals("蓝海配送服务中心有限公司", text("xxName"))
        assertEquals("**** **** **** 3334", text("bank_card_number"))
        assertEquals("中国工商银行", text("bank_name"))
        assertEquals("借记卡", text("bank_card_type"))
        // Besides the bound cards, the list shows a row for adding one.
        assertTrue(shown("添加银行卡"))
    }

    @Test
    fun addCardWithSmsCodeShowsInList() {
        openBanks()
        app.tap("tv_add_bank")
        assertEquals("AddBankActivity", screen)
        assertEquals("王海", text("legal_name"))
        app.type("bank_card_edit", "6228480012345678901")
        app.tap("submit")
        // The bank and card type are shown for the typed number without being entered.
        assertEquals("ConfirmBankActivity", screen)
        assertEquals("中国农业银行", text("bank_name"))
        assertEquals("借记卡", text("cart_type"))
        app.type("num", "110101198001010011")
        app.type("phone", "13911112222")
        app.tap("get_code")
        // The code is the one sms() gives for the same phone that get_code sent it to.
        app.type("code", sms("13911112222"))
        app.tap("agree")
        assertEquals("添加银行卡成功", text("dialog_content"))
        app.tap("dialog_confirm")
        assertEquals("BankActivity", screen)
        assertTrue(shown("**** **** **** 8901"))
        assertTrue(shown("中国农业银行"))
        // bankCards now gives 3 rows with the new card.
        assertEquals(3, rows("bankCards").size)
    }

    @Test
    fun withdrawFromACardRowUsesThatCard() {
        openBanks()
        app.tap("withdraw")
        assertEquals("CrashBankSelectActivity", screen)
        assertEquals("中国工商银行", text("bank_name"))
        // Here the number shows its first and last four digits, while the list shows only the last
        // four.
        assertEquals("6222 **** **** 3334", text("bank_code"))
        // The change control is hidden, and the card stays the one whose row was tapped.
        assertFalse(shown("bank_change"))
        // The balance is fetched here, not passed in.
        assertEquals("12850.60", text("crash_out_show"))
        app.type("crash_out", "200")
        app.tap("crash_commit")
        assertEquals("CrashInfoActivity", screen)
        // Taking 200 from 12850.60 leaves 12650.60 in account 1001.
        assertEquals("12650.60", account("1001").get("amountBalance").asString)
    }
}
