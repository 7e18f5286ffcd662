package com.symetor.server.notices

import android.os.Bundle
import android.widget.GridLayout
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.gson.JsonArray
import com.symetor.server.R
import com.symetor.server.activity.flipper.ProductMaterialActivity
import com.symetor.server.activity.flipper.VideoPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Product material: viewing its kinds (C6) and using it: copy, download, open WeChat, view, play (C7). */
class MaterialTest : NoticeCase() {

    /**
     * Checking the screen right after opening makes a failed start show up here, not at the first
     * view lookup.
     */
    private fun material(id: String, title: String) {
        open(ProductMaterialActivity::class.java, Bundle().apply { putString("id", id); putString("title", title) })
        assertEquals("ProductMaterialActivity", screen)
    }

    @Test
    fun anImageTextMaterialShowsItsTextAndImagesAndIsSharedFromTheDownloads() {
        home()
        // The title extra is left empty, yet the next line expects the notice's own title in the
        // toolbar.
        material("6002", "")
        assertEquals("新品上架：有机杂粮系列", text("toolbar_title"))
        assertEquals("有机杂粮系列今日上架，首单享九五折。", text("material_name"))
        assertEquals(2, (app.find("material_grid") as GridLayout).childCount)
        // Opening the page alone adds the signed-in user 2001 to the notice's readers in the
        // backend state.
        assertTrue("2001" in readBy("6002"))

        // "一键分享": the text goes to the clipboard, all images are downloaded, then WeChat is offered.
        app.tap("一键分享")
        assertEquals("有机杂粮系列今日上架，首单享九五折。", clipboard())
        assertEquals(listOf(2048L, 2048L), savedMedia().map { it.second })
        assertTrue(savedMedia().all { it.first.endsWith(".png") })
        // app.screen() is only the failure message, naming what is on screen if the share dialog
        // is missing.
        assertNotNull(app.screen(), app.find("去分享"))
        app.tap("去分享")
        // No WeChat here: the dialog closes and nothing leaves the app.
        assertEquals("ProductMaterialActivity", app.summary())
        assertNull(app.lastOut)

        // An image opens the viewer at that image; saving downloads it.
        (app.find("material_grid") as GridLayout).getChildAt(1).performClick()
        app.idle()
        assertEquals("ImageActivity", screen)
        // The indicator counts from one, so the second grid child shows as "2/2".
        assertEquals("2/2", text("indicator"))
        app.tap("保存")
        assertEquals("图片保存成功", toast())
        // Two images come from the share and one from this save, which makes three.
        assertEquals(3, savedMedia().size)
    }

    @Test
    fun aVideoMaterialPlaysAndAPosterDownloads() {
        home()
        material("6006", "清泉矿泉水宣传视频")
        app.tap("下载视频")
        assertEquals("清泉矿泉水，源自深山好水。转发视频，邀请门店一起订货。", clipboard())
        assertTrue(savedMedia().single().first.endsWith(".mp4"))
        // single() also fails if the video download saved more than one file.
        assertEquals(65536L, savedMedia().single().second)
        assertNotNull(app.screen(), app.find("去分享"))
        app.tap("dialog_close")

        app.tap("material_img")
        assertEquals("VideoActivity", screen)
        val player = app.top!!.findViewById<VideoPlayerView>(R.id.player)
        assertFalse(player.isPlaying)
        app.tap("exo_play")
        assertTrue(player.isPlaying)
        // The sound starts on, so the first tap on its control mutes it.
        app.tap("声音")
        assertEquals(0f, (player.player as SimpleExoPlayer).volume, 0f)
        app.back()
        assertEquals("ProductMaterialActivity", screen)

        // Leaves the video material first, so 6007 is opened over the screen below it.
        app.back()
        material("6007", "有机谷海报")
        app.tap("下载海报")
        assertTrue(app.summary(), app.summary().contains("dialog"))
        // The poster is the newest saved file, after the 65536-byte video.
        assertEquals(4096L, savedMedia().last().second)
    }

    @Test
    fun aMaterialWithoutImagesOffersNothingToShare() {
        home()
        // The backend's notice 6002 gets an empty image array before the page asks for it, so the
        // material loads with text only.
        notice("6002").add("noticeMaterialImgs", JsonArray())
        material("6002", "新品上架：有机杂粮系列")
        assertEquals("有机杂粮系列今日上架，首单享九五折。", text("material_name"))
        assertNull(app.find("material_grid"))
        assertNull(app.find("一键分享"))
        assertNull(app.find("分享"))
    }
}
