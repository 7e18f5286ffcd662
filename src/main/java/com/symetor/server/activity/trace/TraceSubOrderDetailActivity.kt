/*
 * Shows the products of one sub-order as a paged list that grows as the user scrolls. doTimeTask
 * builds the adapter over mList, attaches a load-more listener and fetches the first page. Each
 * fetch goes through TracePresenter with the sub-order id stored under BUNDLE_TSOD_ID and the page
 * after mPageIndex. The presenter replies through getTraceSubOrderDetailSuccess, which records the
 * returned page, appends its products to mList and refreshes the recycler with the page counts.
 * Tapping a product opens ProDetailActivity only when it has both a product id and a dc id.
 */
package com.symetor.server.activity.trace

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.TDetailBean
import com.velvevo.ccb.server.TraceBean
import com.velvevo.ccb.server.TraceDirBean
import com.velvevo.ccb.server.TracePresenter
import com.velvevo.ccb.server.TraceView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.order.ProDetailActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney

class TraceSubOrderDetailActivity : BaseActivity(), TraceView {
    //当前页码
    private var mPageIndex = 0
    private val mTracePresenter = TracePresenter()
    /**
     * The adapter holds this same list; in this class pages are only ever appended to it.
     */
    private val mList = ArrayList<ProductBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trace_sub_order_detail)
        toolbarStyle(0, "发货单明细", "", "", true)
        mTracePresenter.attachView(this)
    }

    override fun doTimeTask() {
        //适配器
        val adapter = object : CommonAdapter<ProductBean>(this,
                R.layout.recycler_item_trace_sub_order_detail, PUBLIC_IMAGE_LOADER, mList) {
            override fun convert(holder: ViewHolder?, t: ProductBean?, position: Int) {
                holder!!.initImageData(R.id.item_img, t!!.imgUrl)
                holder.setText(R.id.item_name, t.productName)
                holder.setText(R.id.item_price, formatMoney(this@TraceSubOrderDetailActivity, t.taxPrice))
                holder.setText(R.id.item_num, t.orderQty)
                holder.setText(R.id.adapter_send_qty,t.sendQty)
                // A negative sendQty hides both the label and the value: "-1" hides them, while
                // "3" or a null sendQty shows them.
                if (t.sendQty!=null&&t.sendQty.toInt() < 0) {
                    holder.setVisible(R.id.adapter_send_qty_tv,false)
                    holder.setVisible(R.id.adapter_send_qty,false)

                } else {
                    holder.setVisible(R.id.adapter_send_qty_tv,true)
                    holder.setVisible(R.id.adapter_send_qty,true)
                }
                //商品详情
                holder.setItemOnClickListener(View.OnClickListener {
                    // Both ids must be non-empty, though only productId is passed on as spId;
                    // otherwise a toast is shown instead of navigating.
                    if (!TextUtils.isEmpty(t.productId) && !TextUtils.isEmpty(t.dcId)) {
                        val bundle = Bundle()
                        bundle.putString("spId", t.productId)
                        jumpNewPage(this@TraceSubOrderDetailActivity, ProDetailActivity::class.java, bundle)
                    } else {
                        showToast("供货单位尚未启用该商品！")
                    }
                })
            }
        }
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(LineLinearLayoutDecoration(8f, 8f))
        // Load-more fetches pass false so no loading dialog appears while scrolling; only the
        // first loadList() call below uses the default dialog.
        findViewById<VelveVoRecyclerView>(R.id.recycler).setAdapter(adapter, LoadMoreWrapper.OnLoadMoreListener {
            loadList(false)
        })
        loadList()
    }

    fun loadList(isShowDialog: Boolean = true) {
        // Requests the page after the last one received: mPageIndex starts at 0, so the first call
        // asks for page 1, and once page 1 arrives the next call asks for page 2.
        mTracePresenter.getTraceSubOrderDetail("https://appapi.vendor.example/order/soDcSubOrderDetail/", intent.getStringExtra(BUNDLE_TSOD_ID), mPageIndex + 1, isShowDialog)
    }


    override fun getTraceListSuccess(traceList: List<TraceBean>) {
        super.getTraceListSuccess(traceList)
    }

    override fun getTraceDirListSuccess(traceList: List<TraceDirBean>) {
        super.getTraceDirListSuccess(traceList)
    }

    override fun getTraceListMsg(details: List<TDetailBean>) {
        super.getTraceListMsg(details)
    }

    override fun getTraceSubOrderDetailSuccess(dataBean: PageDataBean<ProductBean>) {
        super.getTraceSubOrderDetailSuccess(dataBean)
        // Taking the server's pageIndex instead of counting locally keeps the next request in step
        // with the page actually returned.
        mPageIndex = dataBean.pageIndex
        mList.addAll(dataBean.list)
        findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged(dataBean.totalPage, dataBean.pageIndex)
    }
}
