package com.symetor.server.funds

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.symetor.server.AppDriver
import com.symetor.server.signIn
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Shared setup of the fund tests: the app started against a fresh backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class FundsCase {
    lateinit var app: AppDriver

    @Before
    fun up() {
        app = AppDriver().start()
    }

    @After
    fun down() {
        app.stop()
    }

    val screen: String get() = app.top?.javaClass?.simpleName ?: "(none)"

    fun signIn(loginId: String) = app.signIn(loginId, "${loginId}123")

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun text(id: String): String = (app.find(id) as? TextView ?: throw AppDriver.Miss("no text $id")).text.toString()

    fun shown(target: String): Boolean = app.find(target) != null

    /** Texts of every shown TextView with this id in the top activity (list rows, all pager pages), in order. */
    fun texts(id: String): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.id != View.NO_ID && v.resources.getResourceEntryName(v.id) == id) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(app.top!!.window.decorView)
        return out
    }

    /** Answers the cash-out password dialog. */
    fun password(pwd: String) {
        app.type("dialog_input", pwd)
        app.tap("dialog_confirm")
    }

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
