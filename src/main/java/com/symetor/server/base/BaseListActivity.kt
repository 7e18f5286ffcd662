/*
 * Provides a base for paged list screens: onCreate runs the subclass's initView, which must set up
 * the list through initRecyclerView, then requests the first page with loadData(true). The
 * subclass's loadData hands each received page to handleData, which stores the page counters,
 * rebuilds or extends list and tells the recycler view how it changed. Pull-to-refresh resets
 * pageIndex and loads again, and load-more requests the next page without the dialog flag.
 */
package com.symetor.server.base

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.MultiItemTypeAdapter
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.pub.bean.PageDataBean
import java.util.ArrayList

/**
 * 列表界面 基类
 */
abstract class BaseListActivity<T> : BaseActivity() {

    /**
     * Page index from the last handleData call; onRefresh puts it back to 0 before reloading.
     */
    protected var pageIndex = 0
    protected var totalPage = 0

    /**
     * Grows with each page and is cleared only when a page reporting index 1 arrives.
     */
    protected val list = ArrayList<T>()
    protected lateinit var velveVoRecyclerView: VelveVoRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must call initRecyclerView, because loadData and then handleData use the
        // lateinit velveVoRecyclerView.
        initView()
        loadData(true)
    }

    /**
     * 初始化列表
     */
    fun initRecyclerView(
        recyclerView: VelveVoRecyclerView,
        layoutManager: RecyclerView.LayoutManager = GridLayoutManager(
            this,
            1
        ),
        itemDecoration: RecyclerView.ItemDecoration = SpaceGridLayoutDecoration(
            hasTop = false,
            hasBottom = false
        ),
        adapter: MultiItemTypeAdapter<T>,
        isRefresh: Boolean = true,
        isLoadMore: Boolean = true,
        callback: (VelveVoRecyclerView) -> Unit = { }
    ) {
        this.velveVoRecyclerView = recyclerView
        this.velveVoRecyclerView.recyclerView.layoutManager = layoutManager
        this.velveVoRecyclerView.recyclerView.addItemDecoration(itemDecoration)
        // Without load-more the list shows the pages loaded and asks for no next one.
        if (!isLoadMore) this.velveVoRecyclerView.setAdapter(adapter)
        else this.velveVoRecyclerView.setAdapter(adapter, LoadMoreWrapper.OnLoadMoreListener {
            loadData(false)
        })
        //是否下拉刷新
        if (isRefresh) {
            velveVoRecyclerView.isEnabled = true
            velveVoRecyclerView.setOnRefreshListener(object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    pageIndex = 0
                    loadData()
                }
            })
        }
        // The callback receives the recycler view after the layout manager, decoration, adapter
        // and refresh listener are in place, so it can do any extra setup.
        callback(recyclerView)
    }

    /**
     * 数据处理
     *
     * @param pageDataBean [PageDataBean] 分页数据内容
     */
    fun handleData(pageDataBean: PageDataBean<T>) {
        pageIndex = pageDataBean.pageIndex
        totalPage = pageDataBean.totalPage
        //第一页时,清空数据
        if (pageIndex == 1) {
            list.clear()
        }
        // Captured before addAll so it marks where the new page starts: with 20 items held and a
        // page 2 of 10 items, the recycler is told that 10 items were inserted at position 20.
        val positionStart = list.size
        val itemCount = pageDataBean.list.size
        list.addAll(pageDataBean.list)
        //通知适配器刷新
        if (pageIndex == 1) {
            velveVoRecyclerView.notifyDataSetChanged(totalPage, pageIndex)
        } else {
            velveVoRecyclerView.notifyItemRangeInserted(
                totalPage,
                pageIndex,
                positionStart,
                itemCount
            )
        }

    }

    /**
     * 加载数据
     *
     * @param isShowDialog 是否显示加载框
     */
    abstract fun loadData(isShowDialog: Boolean = false)

    /**
     * 初始化视图
     */
    abstract fun initView()
}
