package com.symetor.server.home

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The service unit's salesman home: MainActivity with MainSalesmanFragment (B2). */
class SalesmanHomeTest : HomeCase() {

    @Test
    fun dashboardShowsOwnFiguresAndFourNewStores() {
        signIn("sales")
        assertTrue((app.top as FragmentActivity).supportFragmentManager.fragments.any { it is com.symetor.server.activity.main.MainSalesmanFragment })
        assertEquals("￥1840.50", text("tv_order_mall_amount"))
        assertEquals("2", text("tv_order_mall_num"))
        assertEquals("￥860.00", text("tv_order_unit_amount"))
        assertEquals("￥1160.00", text("tv_order_pending_amount"))
        assertEquals("2", text("tv_order_pending_num"))
        assertEquals("1", text("tv_control_area_num"))
        assertEquals("￥86.50", text("tv_earnings"))
        assertEquals("￥36.50", text("tv_my_sales_commissions"))
        // The ticker: the pinned notice first, the unit's own ones, no other unit's and no draft.
        val notices = ticker("vf_supplier")
        assertEquals("平台春季订货会通知", notices.first())
        assertTrue("新品上架：有机杂粮系列" in notices && "本周促销活动" !in notices && "系统维护预告（草稿）" !in notices && notices.size <= 5)

        // The salesman's five stores without a first order: the newest four show.
        val rows = app.find("ll_store") as LinearLayout
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(com.symetor.server.R.id.tv_store_name).text.toString() }
        assertEquals(listOf("新开水果店", "街角咖啡", "校园文具店", "河畔面馆"), names)

        // Tapping a phone asks for the call permission, confirms and dials.
        app.tap("13900000005")
        app.allow()
        assertEquals("呼叫用户电话(13900000005)", text("dialog_content"))
        app.tap("dialog_confirm")
        assertEquals(Intent.ACTION_CALL, app.lastOut!!.action)
        assertEquals("tel:13900000005", app.lastOut!!.data.toString())
    }
}
