/*
 * Shows a paged list of notices in a recycler with pull-to-refresh and load-more. The first load,
 * both gestures and a push event all go through loadList. loadList asks MessagePresenter for the
 * page after a given index and merges the result into mList, the list shared with
 * MsgRecyclerAdapter. The presenter is attached before the first request.
 */
package com.symetor.server.activity.flipper

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.server.FlipperBrandBean
import com.velvevo.server.MessagePresenter
import com.velvevo.server.MsgBean
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_msg.*

class FlipperListActivity : BaseActivity() {
    private val mMsgPresenter = MessagePresenter()
    // Page index from the last server response; it starts at 0, so the first load asks for page 1.
    private var mPageIndex = 0
    private var mTotalPage: Int = 0
    // Backing list owned by the adapter; it is changed in place, and each change is followed by a
    // recycler notify call.
    private val mList = ArrayList<MsgBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg)
        toolbarStyle(0, "公告", "", "", true)

        // Must come before any loadList call, including the one at the end of onCreate.
        mMsgPresenter.attachView(this)

        //设置recycle
        recycler.recyclerView.layoutManager =
                LinearLayoutManager(this)
        recycler.setAdapter(
                MsgRecyclerAdapter(this, mList, mMsgPresenter, recycler),
                true,
                -1,
                "没有更多啦...",
                LoadMoreWrapper.OnLoadMoreListener {
                    // Load-more uses the default index, so it asks for mPageIndex + 1, the page
                    // after the last one received.
                    loadList(false)
                }
        )
        recycler.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // Passing 0 asks for page 1, which makes the callback rebuild the list from scratch.
            loadList(false, 0)
        })
        loadList(true)
    }

    // The request always asks for pageIndex + 1. For example, refresh passes 0 and asks for page
    // 1, and load-more after page 2 asks for page 3.
    fun loadList(isShowDialog: Boolean, pageIndex: Int = mPageIndex) {
        mMsgPresenter.loadMsgList("http://appapi.service.example/notice/noticeList/",
                isShowDialog = isShowDialog,
                pageIndex = pageIndex + 1) { pageData: PageDataBean<MsgBean>, _: ArrayList<FlipperBrandBean>, _: Boolean ->
            mPageIndex = pageData.pageIndex
            mTotalPage = pageData.totalPage
            addType(pageData.list, 2)
            // Page 1 replaces everything; later pages are appended.
            if (mPageIndex == 1) {
                mList.clear()
                if (pageData.list.isNotEmpty()) {
                    // A type-1 item is put at the top only when page 1 has entries, so an empty
                    // first page leaves mList empty.
                    mList.add(MsgBean(1))
                }
                mList.addAll(pageData.list)
                recycler.notifyDataSetChanged(pageData.totalPage, mPageIndex)
            } else {
                // The insert starts at the old size. For example, a header plus 10 items gives
                // size 11, so a 10-item page 2 goes in at positions 11 to 20.
                val currentSize = mList.size
                mList.addAll(pageData.list)
                recycler.notifyItemRangeInserted(pageData.totalPage, mPageIndex, currentSize, pageData.list.size)
            }
        }
    }

    override fun receive(type: String, any: Any?) {
        when (type) {
            "push_refresh_unread_size" -> {
                // Reloads page 1 without a dialog; FlipperWebActivity.clickBack sends this same
                // key.
                loadList(false, 0)
            }
        }
    }

    // Every fetched item is set to the given type, which is 2 at the call site, as distinct from
    // the type-1 entry added at the top.
    private fun addType(list: List<MsgBean>, type: Int) {
        for (bean in list) {
            bean.type = type
        }
    }
}
