package com.symetor.server.notices

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.symetor.server.activity.PushActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opening a notice from the ticker (C1) or a push message (C4), and sharing it to WeChat (C5). */
class NoticeDetailTest : NoticeCase() {

    private fun push(id: String, shareStyle: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("symetor://push?id=$id&shareStyle=$shareStyle"))
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        app.idle()
    }

    private fun loadedUrl(): String = shadowOf(app.find("webview") as WebView).lastLoadedUrl

    @Test
    fun aTickerNoticeOpensItsPageForThisUnitAndUser() {
        home()
        tapTicker("平台春季订货会通知")
        assertEquals("FlipperWebActivity", screen)
        assertEquals("平台春季订货会通知", text("flipper_title"))
        assertTrue(loadedUrl(), loadedUrl().endsWith("home?id=6001&supplierId=1001&userId=2001"))
        app.back()
        assertEquals("MainActivity", screen)
    }

    @Test
    fun aPushOpensTheNoticeWhetherTheAppRunsOrNot() {
        home()
        // Running: the H5 notice opens over the home page and is marked read.
        push("6001", "1")
        assertEquals("FlipperWebActivity", screen)
        assertEquals("平台春季订货会通知", text("flipper_title"))
        assertTrue("2001" in readBy("6001"))
        app.back()
        // A material notice opens the material page.
        push("6002", "2")
        assertEquals("ProductMaterialActivity", screen)
        assertEquals("新品上架：有机杂粮系列", text("toolbar_title"))
        app.back()
        // A type the app does not know opens nothing.
        push("6003", "9")
        assertEquals("MainActivity", screen)

        // Not running: the push goes through the start page and the silent sign-in first.
        while (app.top != null) app.back()
        push("6003", "1")
        assertEquals("FlipperWebActivity", screen)
        assertEquals("关于调整配送时间的通知", text("flipper_title"))
        app.back()
        assertEquals("MainActivity", screen)
    }

    @Test
    fun aPushForAWithdrawnNoticeShowsTheRefusal() {
        home()
        push("6005", "1")
        assertNotNull(app.find("公告不存在或已下架"))
        assertEquals("", text("flipper_title"))
        assertEquals(emptyList<String>(), readBy("6005"))
    }

    @Test
    fun sharingToWeChatWithoutWeChatLeavesThePageAsItWas() {
        home()
        tapTicker("平台春季订货会通知")
        app.tap("flipper_more")
        app.tap("分享链接")
        assertTrue(app.summary(), app.summary().contains("dialog"))
        app.tap("share_wechat")
        // The served WeChat SDK hands the link to WeChat's entry screen, which is not installed here; the app
        // does not wait for an answer: the dialog closes and the page stays.
        assertEquals("FlipperWebActivity", app.summary())
        assertEquals("com.tencent.mm", app.lastOut!!.component!!.packageName)
        val sent = app.lastOut

        // The long image is downloaded from the server first, then offered for sharing.
        app.tap("flipper_more")
        app.tap("分享长图")
        assertTrue(app.summary(), app.summary().contains("dialog"))
        app.tap("dialog_share_to_wechat")
        assertEquals("FlipperWebActivity", app.summary())
        // The saved image is not in the media store here, so the code shares nothing.
        assertTrue(sent === app.lastOut)
    }
}
