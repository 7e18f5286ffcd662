package com.symetor.server.home

import android.widget.TextView
import android.widget.ViewFlipper
import com.google.gson.JsonObject
import com.symetor.server.AppCase
import com.symetor.server.R
import org.junit.Assert.assertEquals
import org.robolectric.annotation.Config

/** Shared setup of the home pages' tests: the app started against a fresh backend stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class HomeCase : AppCase() {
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

    /** The fund account of this unit, as the backend holds it now. */
    fun account(unit: String): JsonObject =
        app.backend.state().getAsJsonArray("accounts").map { it.asJsonObject }.first { it.get("supplierId").asString == unit }
}
