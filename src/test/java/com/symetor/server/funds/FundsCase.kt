package com.symetor.server.funds

import com.google.gson.JsonObject
import com.symetor.server.AppCase
import com.symetor.server.AppDriver
import org.robolectric.annotation.Config

/** Shared setup of the fund tests: the app started against a fresh backend stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class FundsCase : AppCase() {
    /** The code the backend last sent by SMS to this phone. */
    fun sms(phone: String): String = app.backend.lastSmsCode(phone) ?: throw AppDriver.Miss("no SMS to $phone")

    /** The fund account of this unit, as the backend holds it now. */
    fun account(unit: String): JsonObject = rows("accounts").first { it.get("supplierId").asString == unit }

    fun rows(name: String): List<JsonObject> = app.backend.state().getAsJsonArray(name).map { it.asJsonObject }

    /** Admin of unit 1001: home, then the withdrawal figure behind the cash-out password, to CrashOutActivity. */
    fun openCrashOut() {
        signIn("admin")
        app.tap("view_withdrawal_amount")
        password("123456")
    }

    /** Admin of unit 1001: home, then 提现 (bank cards) behind the cash-out password, to BankActivity. */
    fun openBanks() {
        signIn("admin")
        app.tap("main_crash_out")
        password("123456")
    }
}
