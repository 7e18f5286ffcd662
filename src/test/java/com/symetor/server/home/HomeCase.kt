package com.symetor.server.home

import android.content.Intent
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.gson.JsonObject
import com.symetor.server.AppDriver
import com.symetor.server.R
import com.symetor.server.activity.SplashActivity
import com.symetor.server.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Shared setup of the home pages' tests: the app started against a fresh backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class HomeCase {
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

    fun shown(id: String): Boolean = app.find(id) != null

    /** Titles in the notice ticker with this id, all of them (it shows one at a time). */
    fun ticker(id: String): List<String> = (app.find(id) as ViewFlipper).let { f ->
        (0 until f.childCount).map { f.getChildAt(it).findViewById<TextView>(R.id.flipper_name_tv).text.toString() }
    }

    /** Taps each entry and checks the screen it opens, closing it after each. */
    fun opens(vararg entries: Pair<String, String>) {
        val home = screen
        for ((entry, target) in entries) {
            app.tap(entry)
            assertEquals(entry, target, screen)
            app.top!!.finish()
            app.idle()
            assertEquals(entry, home, screen)
        }
    }

    /** Answers the cash-out password dialog. */
    fun password(pwd: String) {
        app.type("dialog_input", pwd)
        app.tap("dialog_confirm")
    }

    /** The fund account of this unit, as the backend holds it now. */
    fun account(unit: String): JsonObject =
        app.backend.state().getAsJsonArray("accounts").map { it.asJsonObject }.first { it.get("supplierId").asString == unit }

    /** Starts the app again from the launcher over what is open (the saved sign-in stays). */
    fun relaunch() {
        val a = app.top!!
        a.startActivity(Intent(a, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        app.idle()
    }
}
