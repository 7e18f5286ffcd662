/*
 * Shows one courseware item: the presenter fetches its detail, and trainCoursewareDetailSuccess
 * either plays it as video or shows the PDF panel, then fills the related-courseware and summary
 * tabs. Choosing another item goes through loadData, which first uploads a study record for the
 * item being left. A record runs from beginTime, set when a detail arrives, to the moment of
 * upload. uploadRecord then clears beginTime, so each loaded detail sends at most one record.
 * loadData reads parentId, so doTimeTask must have run before it.
 */
package com.belteno.ccb.train

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvevo.application.base.helper.viewpager.FragmentViewPagerAdapter
import com.velvevo.application.pdf.BUNDLE_AQPDFA_FILE
import com.velvevo.application.pdf.VelveVoPDFActivity
import com.velvevo.erp.ccb.CourseBean
import com.velvevo.erp.ccb.CoursewareBean
import com.velvevo.erp.ccb.TRAIN_CONTENT
import com.velvevo.erp.ccb.TRAIN_RECORD_LOG
import com.velvevo.erp.ccb.TrainPresenter
import com.velvevo.erp.ccb.TrainView
import com.velvevo.pub.NetworkProgressListener
import com.velvevo.pub.util.DATE_FORMAT_TWO
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_train_detail.*

/**
 * 课件详情：视频播放或PDF查看，下方为相关课件与简介；离开或切换课件时上传学习记录
 */
class TrainDetailActivity : BaseActivity(), TrainView {
    private val trainPresenter = TrainPresenter()
    private val coursewareFragment = TCCoursewareFragment()
    private val resumeFragment = TCResumeFragment()
    private lateinit var parentId: String
    private lateinit var parentName: String
    private lateinit var place: String
    // Only "1" shows the PDF panel; any other value, the empty default included, plays video.
    private var type = ""
    private var coursewareId = ""
    // Empty means no record is pending.
    private var beginTime = ""
    // Starts empty, so the first load keeps the type taken from the intent extra.
    private var relatedList: List<CourseBean> = ArrayList()
    private var coursewareBean: CoursewareBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_detail)
        toolbarStyle(0, intent.getStringExtra(BUNDLE_TRAIN_PARENT_NAME) ?: "")
        train_pager.adapter = FragmentViewPagerAdapter(supportFragmentManager,
                arrayListOf<Fragment>(coursewareFragment, resumeFragment), arrayListOf("相关课件", "课件简介"))
        // With two pages, this keeps both fragments alive instead of rebuilding one when its tab
        // is left.
        train_pager.offscreenPageLimit = 2
        train_tab.setupWithViewPager(train_pager)
        train_pdf_open.setOnClickListener { downloadPdf() }
    }

    override fun doTimeTask() {
        parentId = intent.getStringExtra(BUNDLE_TRAIN_PARENT_ID) ?: ""
        parentName = intent.getStringExtra(BUNDLE_TRAIN_GRAND_PARENT_NAME) ?: ""
        place = intent.getStringExtra(BUNDLE_TRAIN_PARENT_PLACE) ?: ""
        type = intent.getStringExtra("courseware_type") ?: ""
        // Attached before the first request, so the detail result can be delivered to this
        // activity.
        trainPresenter.attachView(this)
        loadData(intent.getStringExtra(BUNDLE_TRAIN_PARENTID) ?: "")
    }

    /**
     * 加载课件详情；切换前先上传上一课件的学习记录
     */
    fun loadData(id: String) {
        // Sends the record of the item shown so far while coursewareId still names it. On the
        // first call beginTime is empty, so nothing is sent.
        uploadRecord()
        // Takes the new item's type from the last detail's related list; an id not in that list
        // keeps the current type.
        relatedList.firstOrNull { it.id == id }?.let { type = it.type }
        coursewareId = id
        trainPresenter.trainCoursewareDetail(TRAIN_CONTENT, parentId, id)
    }

    override fun trainCoursewareDetailSuccess(coursewareBean: CoursewareBean) {
        this.coursewareBean = coursewareBean
        relatedList = coursewareBean.relatedCourseList
        beginTime = getCurrentDate(DATE_FORMAT_TWO)
        findViewById<TextView>(R.id.toolbar_title).text = coursewareBean.coursewareName
        // The previous video is released on every load, also when the new item is a PDF.
        train_player.releasePlayer()
        if (type == "1") {
            train_player.visibility = View.GONE
            train_pdf.visibility = View.VISIBLE
            train_pdf_name.text = coursewareBean.coursewareName
        } else {
            train_pdf.visibility = View.GONE
            train_player.visibility = View.VISIBLE
            train_player.initPlayer(coursewareBean.OSSFileUrl, coursewareBean.coursewareName)
        }
        // coursewareId here is the id from the latest loadData call.
        coursewareFragment.initCourseware(coursewareId, place, relatedList)
        resumeFragment.initResume(parentName, coursewareBean.coursewareName, coursewareBean)
    }

    private fun downloadPdf() {
        // Does nothing until a detail has loaded.
        val bean = coursewareBean ?: return
        trainPresenter.trainDownloadPdf(bean.OSSFileUrl, bean.coursewareName, bean.coursewareId, bean.makeDate,
                bean.fileSize, object : NetworkProgressListener {
            // Progress and success are not shown here; trainDownloadPdfSuccess opens the
            // downloaded file.
            override fun onProgress(currentProgress: Int) {}

            override fun onSuccess() {}

            override fun onFail() {
                showToast("课件下载失败")
            }
        })
    }

    override fun trainDownloadPdfSuccess(path: String) {
        val bundle = Bundle()
        bundle.putString(BUNDLE_AQPDFA_FILE, path)
        jumpNewPage(this, VelveVoPDFActivity::class.java, bundle)
    }

    // 学习记录：详情加载完成到离开/切换
    private fun uploadRecord() {
        // Empty when no detail has arrived since the last upload, so a repeat call sends nothing
        // twice.
        if (beginTime.isEmpty()) return
        trainPresenter.uploadRecordLog(TRAIN_RECORD_LOG, coursewareId, beginTime, getCurrentDate(DATE_FORMAT_TWO))
        beginTime = ""
    }

    override fun onPause() {
        super.onPause()
        // PDF items hide the player, so only visible, loaded, playing video is paused.
        if (train_player.visibility == View.VISIBLE && coursewareBean != null && train_player.isPlaying()) {
            train_player.pause()
        }
    }

    override fun onDestroy() {
        // The last item's record is sent before the player is released and before detachView runs
        // at the end.
        uploadRecord()
        train_player.releasePlayer()
        super.onDestroy()
        trainPresenter.detachView()
    }
}
