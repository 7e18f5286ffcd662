/*
 * Shows one paged message list inside FlipperList1Activity and updates that host after each load.
 * The presenter is attached in onAttach; onActivityCreated reads flipperType from the arguments,
 * builds the adapter and makes the first load. loadList asks MessagePresenter for page pageIndex +
 * 1 with tagId and brandId. Its callback records the returned page, replaces the list on page 1 or
 * appends otherwise, and passes flipperType, a tab visibility and the brand list to the host's
 * changeTabText. A push_refresh_unread_size event reloads page 1.
 */
package com.symetor.server.activity.flipper

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.server.FlipperBrandBean
import com.velvevo.server.MessagePresenter
import com.velvevo.server.MsgBean
import com.symetor.server.R
import com.symetor.server.util.joinUrl

import kotlinx.android.synthetic.main.fragment_flipper_list.*

class FlipperFragment : VelveVoFragment() {

    // Last page returned; load-more passes it and loadList adds 1.
    private var mPageIndex = 0
    private var mTotalPage = 0
    private val mMsgPresenter = MessagePresenter()
    private val mList = ArrayList<MsgBean>()
    private val brandList = ArrayList<FlipperBrandBean>()
    private lateinit var flipperType: String
    // Filters sent with every load; each loadList call overwrites brandId with its argument.
    var tagId = ""
    var brandId = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mMsgPresenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_flipper_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val args = arguments
        if (args != null) {
            flipperType = args.getString("flipperType")!!
        }
        val adapter = object : CommonAdapter<MsgBean>(activity, R.layout.msg_recycler_item_push, PUBLIC_IMAGE_LOADER, mList) {
            override fun convert(holder: ViewHolder?, item: MsgBean?, position: Int) {
                // Share style "1" marks the item read locally and opens FlipperWebActivity with a
                // URL joined from the item id and the stored store and provider-user ids; any
                // other style opens the product material screen.
                holder!!.setItemOnClickListener(View.OnClickListener {
                    if (item!!.shareStyle == "1") {
                        item.readStatus = "1"
                        recycler.notifyDataSetChanged()
                        val bundle = Bundle()
                        bundle.putString("BUNDLE_EVENT_WEB_VIEW_URL", joinUrl(
                                "http://cms.vendor.example/home?",
                                item.id, getSharedPreString("sp_store_id", ""), getSharedPreString("providerUserId", "")
                        ))
                        bundle.putString("BUNDLE_EVENT_WEB_VIEW_TYPE", "1")
                        bundle.putString("BUNDLE_EVENT_WEB_VIEW_TITLE", item.title)
                        bundle.putString("BUNDLE_EVENT_WEB_VIEW_DESCRIPTION", item.description)
                        // A null or empty long image URL is sent as an empty string.
                        bundle.putString("BUNDLE_EVENT_WEB_VIEW_LONG_URL", if (item.longImageUrl.isNullOrEmpty()) "" else item.longImageUrl)
                        activity.jumpNewPageForResult(FlipperWebActivity::class.java, bundle, 1)
                    } else {
                        gotoProductMaterialActivity(activity, item.id, item.title)
                    }
                })
                holder.setText(R.id.msg_title, item!!.title)
                holder.setText(R.id.msg_date, item.createTime)
                // Read status "1" hides the unread marker; any other value shows it.
                if (item.readStatus == "1") {
                    holder.setVisible(R.id.msg_status, false)
                } else {
                    holder.setVisible(R.id.msg_status, true)
                }

            }
        }

        recycler.recyclerView.layoutManager = LinearLayoutManager(activity)
        recycler.setAdapter(adapter,true, -1, "没有更多啦...", object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadList(false, mPageIndex, brandId)

            }
        })
        recycler.setEnabled(true)
        recycler.setOnRefreshListener {
            // Refresh asks for page 1, since 0 + 1 is sent, keeping the current brand.
            loadList(false, 0,brandId)

        }
        loadList(true)

    }

    // brandId defaults to empty and is stored on every call, so loadList(true) from
    // onActivityCreated sends no brand; a brandId of "b" followed by loadList(true) leaves brandId
    // empty.
    fun loadList(isShowDialog: Boolean, pageIndex: Int = this.mPageIndex,brandId :String=""){
        this.brandId = brandId
        mMsgPresenter.loadMsgList("http://api.vendor.example/notice/noticeList/",tagId,brandId,isShowDialog,pageIndex + 1) { pageData,brandList,isNeedAllShow ->
            mPageIndex = pageData.pageIndex
            mTotalPage = pageData.totalPage
            // Every item is tagged with type 2 before it enters the list.
            addType(pageData.list, 2)
            if (mPageIndex == 1) {
                mList.clear()
                mList.addAll(pageData.list)
                recycler.notifyDataSetChanged(pageData.totalPage, mPageIndex)
            } else {
                val start = mList.size
                mList.addAll(pageData.list)
                recycler.notifyItemRangeInserted(pageData.totalPage, mPageIndex, start, pageData.list.size)
            }
            var visiable=View.GONE
            // The host's tab is shown only when isNeedAllShow is false.
            if(!isNeedAllShow){
                visiable=View.VISIBLE

            }

            (activity as FlipperList1Activity).changeTabText(flipperType,visiable,brandList)



        }
    }

    override fun receive(type: String, any: Any?) {
        when (type) {
            "push_refresh_unread_size" -> {
                loadList(false,0,brandId)
            }

            else -> {

            }
        }
    }

    override fun change() {

    }

    private fun addType(list: List<MsgBean>, type: Int) {
        list.forEach {
            it.type = type
        }
    }
}
