package com.symetor.server.orders

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.symetor.server.AppCase
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import org.robolectric.annotation.Config

/** Shared setup of the order, shipping and trace tests: the app started against a fresh backend stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class OrdersCase : AppCase() {
    /** Opens a screen as its caller does: an intent with these extras, started from the top activity. */
    fun open(cls: Class<*>, vararg extras: Pair<String, String>) {
        val a = app.top!!
        val i = Intent(a, cls)
        for ((k, v) in extras) i.putExtra(k, v)
        a.startActivity(i)
        app.idle()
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
