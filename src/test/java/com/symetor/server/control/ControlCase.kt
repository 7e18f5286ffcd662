package com.symetor.server.control

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.symetor.server.AppCase
import com.symetor.server.AppDriver
import com.symetor.server.signIn
import com.velvevo.application.base.view.wheel.WheelView
import org.robolectric.annotation.Config

/** Shared setup of the control-area tests: the app against a fresh backend; a tall screen so whole lists are laid out. */
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
abstract class ControlCase : AppCase() {
    /** Signs in as admin and opens the applications from the home page. */
    fun openApplications() {
        app.signIn("admin", "admin123")
        app.tap("control_brand_rl")
    }

    /** Texts with this id name in the list of the tab with this sendType ("1", "3", "2", ""). */
    fun tab(sendType: String, id: String = "customer_name"): List<String> =
        views(sendType).filter { it.id != View.NO_ID && it.resources.getResourceEntryName(it.id) == id }.map { it.text.toString() }

    /** Taps the row showing this text in the tab with this sendType (the pager keeps the other tabs' rows too). */
    fun tapRow(sendType: String, text: String) {
        var v: View? = views(sendType).first { it.text.toString() == text }
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        app.idle()
    }

    private fun views(sendType: String): List<TextView> {
        val f = (app.top as FragmentActivity).supportFragmentManager.fragments
            .first { it.arguments?.getString("sendType") == sendType }
        val out = ArrayList<TextView>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(f.requireView())
        return out
    }

    /** Picks this row of the wheel dialog on screen and confirms it. */
    fun wheel(index: Int) {
        val w = app.find("wheel") as? WheelView ?: throw AppDriver.Miss("no wheel\n" + app.screen())
        w.currentItem = if (index == 0) 1 else 0
        w.currentItem = index
        app.tap("confirm")
    }

    fun application(id: String): JsonObject = app.backend.find("brandRestrictions", "id", id)

    fun status(id: String): String = application(id).get("approveStatus").asString
}
