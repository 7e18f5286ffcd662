package com.symetor.server.notices

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.symetor.server.activity.flipper.FlipperFragment
import com.symetor.server.activity.flipper.FlipperListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The notice lists: by tab and brand with unread marks (C2), and with "mark all read" (C3). */
class NoticeListTest : NoticeCase() {

    @Test
    fun tabsShowUnreadMarksAndTheBrandArrowFiltersTheMaterials() {
        home()
        app.tap("flipper_more")
        assertEquals("FlipperList1Activity", screen)
        // Tab "公告" (tag 1): the platform notices; 6003 was read by admin already.
        assertEquals(listOf("平台春季订货会通知" to true, "关于调整配送时间的通知" to false), rows(fragmentView(FlipperFragment::class.java, 0)))
        assertEquals(listOf("公告", "素材"), texts(app.find("flipper_tab")!!, "tab_title"))
        // Only the material tab has brands, so only its arrow shows; both tabs hold unread notices.
        assertEquals(2, texts(app.find("flipper_tab")!!, "msg_status").size)
        assertEquals(1, texts(app.find("flipper_tab")!!, "tab_arrow").size)
        assertEquals(listOf("新品上架：有机杂粮系列", "清泉矿泉水宣传视频", "有机谷海报"),
                rows(fragmentView(FlipperFragment::class.java, 1)).map { it.first })

        app.tap("tab_arrow")
        assertTrue(app.summary().endsWith("popup"))
        app.tap("清泉")
        assertEquals(listOf("清泉矿泉水宣传视频" to true), rows(fragmentView(FlipperFragment::class.java, 1)))

        // Opening it marks it read on the server; back on the list its mark is gone.
        app.tap("清泉矿泉水宣传视频")
        assertEquals("ProductMaterialActivity", screen)
        app.back()
        assertEquals("FlipperList1Activity", screen)
        assertEquals(listOf("清泉矿泉水宣传视频" to false), rows(fragmentView(FlipperFragment::class.java, 1)))
        assertTrue("2001" in readBy("6006"))
    }

    @Test
    fun markAllReadClearsEveryUnreadMarkOfTheUser() {
        home()
        open(FlipperListActivity::class.java)
        val list = app.top!!.window.decorView
        assertEquals(listOf("平台春季订货会通知", "新品上架：有机杂粮系列", "清泉矿泉水宣传视频", "有机谷海报"),
                rows(list).filter { it.second }.map { it.first })
        // Another unit's notice (6004) and the unpublished one (6005) are not listed.
        assertEquals(5, rows(list).size)
        assertNull(app.find("本周促销活动"))

        app.tap("全部已读")
        assertEquals(emptyList<String>(), rows(list).filter { it.second }.map { it.first })
        for (id in listOf("6001", "6002", "6003", "6006", "6007")) assertTrue(id, "2001" in readBy(id))
        // Only this user's marks changed.
        assertEquals(emptyList<String>(), readBy("6004"))
        assertTrue("2002" !in readBy("6001"))
    }

    @Test
    fun aRowOfTheMarkAllReadListOpensItsNotice() {
        home()
        open(FlipperListActivity::class.java)
        app.tap("关于调整配送时间的通知")
        assertEquals("FlipperWebActivity", screen)
        assertEquals("关于调整配送时间的通知", text("flipper_title"))
    }

    @Test
    fun theListLoadsItsNextPageAtTheEndAndStopsThere() {
        home()
        val notices = app.backend.state().getAsJsonArray("notices")
        for (i in 1..25) notices.add(JsonParser.parseString("""{"id": "${7000 + i}", "supplierId": "", "title": "历史公告$i",
            "shareStyle": "1", "putTop": "0", "published": "0", "createTime": "2020-01-${"%02d".format(i)} 08:00:00", "tagId": "1", "readBy": []}"""))
        open(FlipperListActivity::class.java)
        val r = app.find("include_recycler") as RecyclerView
        // A header row, the first page of 20 and the footer.
        assertEquals(22, r.adapter!!.itemCount)
        r.scrollToPosition(r.adapter!!.itemCount - 1)
        app.idle()
        assertEquals(1 + 30 + 1, r.adapter!!.itemCount)
        // The last page is loaded: the end of the list asks for nothing more.
        r.scrollToPosition(r.adapter!!.itemCount - 1)
        app.idle()
        assertEquals(32, r.adapter!!.itemCount)
    }
}
