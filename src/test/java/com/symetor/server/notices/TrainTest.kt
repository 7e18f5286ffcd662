/*
 * Robolectric tests of the training screens. After signing in, each test taps "tv_training" and
 * walks from the training home to a category list or a courseware detail. Texts are read from the
 * whole window or from one fragment's view. The study log is read back from the backend state's
 * "tcLogs" array, and the last test relies on the order of its entries.
 */
package com.symetor.server.notices

import com.belteno.ccb.train.TCCoursewareFragment
import com.belteno.ccb.train.TCResumeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** Training: its home (L1), browsing a category (L2), a courseware with video or PDF and its study log (L3). */
class TrainTest : NoticeCase() {

    /**
     * Each entry becomes "userId:coursewareId" in the backend's order, so one list comparison
     * checks both which coursewares were logged and in what order.
     */
    private fun logs(): List<String> = app.backend.state().getAsJsonArray("tcLogs")
        .map { it.asJsonObject }.map { it.get("userId").asString + ":" + it.get("coursewareId").asString }

    @Test
    fun theTrainingHomeListsCategoriesWithTheirCoursewares() {
        home()
        app.tap("tv_training")
        assertEquals("TrainMainActivity", screen)
        val root = app.top!!.window.decorView
        assertEquals(listOf("新人入门", "产品知识"), texts(root, "parent_name"))
        // The coursewares of both categories come in one list, in the order their views are laid
        // out.
        assertEquals(listOf("系统操作入门", "订货流程手册", "大米的储存"), texts(root, "name"))
        assertNotNull(app.find("train_banner"))
        assertNotNull(app.find("公司介绍"))
    }

    @Test
    fun aCategoryListsItsSubcategoriesAndCoursewares() {
        home()
        app.tap("tv_training")
        app.tap("更多")
        assertEquals("TrainListActivity", screen)
        // The first category holds its subcategory 公司介绍 before its two coursewares.
        assertEquals(listOf("公司介绍", "系统操作入门", "订货流程手册"), texts(app.top!!.window.decorView, "name"))
        app.tap("公司介绍")
        assertEquals("TrainListActivity", screen)
        // The subcategory page names its parent category in the grandParent_name field.
        assertEquals("新人入门", text("grandParent_name"))
        assertEquals(listOf("企业文化"), texts(app.top!!.window.decorView, "name"))
    }

    @Test
    fun aCoursewarePlaysOrOpensItsPdfAndLogsTheStudyTime() {
        home()
        app.tap("tv_training")
        app.tap("系统操作入门")
        assertEquals("TrainDetailActivity", screen)
        assertNotNull(app.find("train_player"))
        assertNull(app.find("train_pdf"))
        val resume = fragmentView(TCResumeFragment::class.java)
        assertEquals("系统操作入门", texts(resume, "courseware_name").single())
        assertEquals("新人入门", texts(resume, "courseware_type").single())
        assertEquals("125 (分钟)", texts(resume, "courseware_time").single())
        // Only the playing courseware's row is expected to show a video_time label.
        assertEquals(listOf("播放中"), texts(fragmentView(TCCoursewareFragment::class.java), "video_time"))

        // Switching to the PDF courseware logs the time spent on the video.
        app.tap("订货流程手册")
        // The log for 7101 is written as soon as 7102 is chosen, before any back step.
        assertEquals(listOf("2001:7101"), logs())
        assertNull(app.find("train_player"))
        assertEquals("订货流程手册", text("train_pdf_name"))
        assertEquals("订货流程手册", texts(fragmentView(TCResumeFragment::class.java), "courseware_name").single())
        // A PDF courseware has no length, so the time field is still there but empty.
        assertEquals("", texts(fragmentView(TCResumeFragment::class.java), "courseware_time").single())
        app.tap("查看课件")
        assertEquals("VelveVoPDFActivity", screen)
        // A missing loading view means the PDF has finished loading.
        assertNull(app.find("loading_view"))
        // The first back closes the PDF viewer. The second leaves the courseware detail, which
        // writes the log for 7102.
        app.back()
        app.back()
        assertEquals("TrainMainActivity", screen)
        assertEquals(listOf("2001:7101", "2001:7102"), logs())
    }
}
