package com.symetor.server.products

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.symetor.server.AppCase
import com.symetor.server.activity.order.ProListActivity
import com.symetor.server.signIn
import com.velvevo.application.base.view.VelveVoTopTabViewPager
import org.junit.Before
import org.robolectric.annotation.Config

/** Shared setup of the product tests: admin signed in against a fresh backend stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class ProductsCase : AppCase() {
    @Before
    override fun up() {
        super.up()
        app.signIn("admin", "admin123")
    }

    /** The product list's tab titles. */
    fun tabs(): List<String> {
        val t = (app.top as ProListActivity).findViewById<VelveVoTopTabViewPager>(com.symetor.server.R.id.viewPager).tabLayout
        return (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    }

    /** The page of tab 0 (出售), 1 (下架) or 2 (售罄). */
    fun page(tab: Int): View =
        (app.top as ProListActivity).supportFragmentManager.fragments
            .first { it.arguments?.getString("productType") == listOf("0", "2", "1")[tab] }.requireView()

    /** The views with this id name on the page (or under the view), in screen order. */
    fun views(root: View, id: String): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v.id != View.NO_ID && v.resources.getResourceEntryName(v.id) == id) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun names(tab: Int): List<String> = views(page(tab), "pro_name").map { (it as TextView).text.toString() }

    /** Taps the row-th view with this id on a tab's page. */
    fun tapIn(tab: Int, id: String, row: Int = 0) {
        views(page(tab), id)[row].performClick()
        app.idle()
    }

    fun product(id: String): JsonObject =
        app.backend.state().getAsJsonArray("products").map { it.asJsonObject }.first { it.get("productId").asString == id }

    fun hot(): List<String> = app.backend.state().getAsJsonArray("hotProducts").map { it.asJsonObject }
        .sortedBy { it.get("orderNo").asInt }.map { it.get("productId").asString }
}
