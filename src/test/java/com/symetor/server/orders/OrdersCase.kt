package com.symetor.server.orders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.symetor.server.AppDriver
import com.symetor.server.signIn
import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Shared setup of the order, shipping and trace tests: the app started against a fresh backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class OrdersCase {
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

    fun field(id: String): String = (app.find(id) as VelveVoEditText).editText.text.toString()

    fun shown(target: String): Boolean = app.find(target) != null

    /** Opens a screen as its caller does: an intent with these extras, started from the top activity. */
    fun open(cls: Class<*>, vararg extras: Pair<String, String>) {
        val a = app.top!!
        val i = Intent(a, cls)
        for ((k, v) in extras) i.putExtra(k, v)
        a.startActivity(i)
        app.idle()
    }

    /** Texts of the shown views with this id name, in screen order. */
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

    /** The rows the list with id "recycler" holds (its load-more footer left out). */
    fun rows(): Int = list().adapter!!.itemCount - 1

    /** Scrolls the list from its top to its end, where its footer (bound anew) asks for the next page. */
    fun scrollToEnd() {
        val rv = list()
        rv.scrollToPosition(0)
        app.idle()
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        app.idle()
    }

    private fun list(): RecyclerView = (app.find("recycler") as VelveVoRecyclerView).recyclerView

    fun order(id: String): JsonObject =
        app.backend.state().getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("orderId").asString == id }

    fun status(id: String): String = order(id).get("status").asString
}
