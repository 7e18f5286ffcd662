/*
 * Shows the parcels of one order as a one-column list, each with its status, logistics and
 * sub-order numbers and its latest trace entry. doTimeTask builds the adapter over mData, sets up
 * the recycler and asks TracePresenter for the trace list using the intent's "id" extra; the
 * presenter answers through the TraceView callbacks. getTraceListSuccess appends to the same mData
 * list the adapter reads, then refreshes it, while getTraceListMsg hides the list and shows a
 * single message instead. Tapping a row's image opens the sub-order detail page, and the detail
 * button opens TraceDetailActivity.
 */
package com.symetor.server.activity.trace

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager

import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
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
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.clipboardUtil

class TraceListActivity : BaseActivity() , TraceView {


    private val mTracePresenter = TracePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trace_list)
        toolbarStyle(0, "查看物流", "", "", true)
        // Registers this activity as the TraceView that receives the presenter's result callbacks.
        mTracePresenter.attachView(this)
    }

    /**
     * The adapter holds this same list, so appending here and then refreshing the recycler is how
     * new rows appear.
     */
    private val mData = ArrayList<TraceBean>()

    override fun doTimeTask() {
        //适配器
        val adapter = object : CommonAdapter<TraceBean>(false, this,
                R.layout.recycler_item_trace, PUBLIC_IMAGE_LOADER, mData) {
            override fun convert(holder: ViewHolder?, item: TraceBean?, position: Int) {

                // Labels are one-based: position 0 reads 包裹1:, and the same number is sent as
                // trace_index below.
                holder!!.setText(R.id.item_head, "包裹" + (position + 1) + ":")
                holder.setText(R.id.item_status, item!!.status)
                holder.setOnClickListener(R.id.trace_detail) {
                    val bundle = Bundle()
                    bundle.putParcelable("trace_bean", item)
                    bundle.putInt("trace_index", position + 1)
                    jumpNewPage(this@TraceListActivity, TraceDetailActivity::class.java, bundle)
                }
                holder.loadImageAnytime(R.id.item_img_url, item.productImgUrl, true, R.drawable.pub_image_placeholder)
                holder.setOnClickListener(R.id.item_img_url) {
                    // The row's id is the sub-order id that TraceSubOrderDetailActivity reads back
                    // under BUNDLE_TSOD_ID.
                    gotoTraceSubOrderDetailActivity(this@TraceListActivity, item.id)
                }
                holder.setText(R.id.item_product_count, "共" + item.productCount + "种商品")
                holder.setText(R.id.item_logistics_name, item.logisticsName)
                holder.setText(R.id.item_logistics_no, item.logisticsNo)
                holder.setOnClickListener(R.id.logistics_copy_btn) {
                    clipboardUtil(item.logisticsNo)
                    showToast("已复制快递单号")
                }
                holder.setText(R.id.item_dc_name, item.dcName)
                holder.setText(R.id.item_sub_order_code, item.subOrderCode)
                holder.setOnClickListener(R.id.sub_order_code_copy_btn) {
                    clipboardUtil(item.subOrderCode)
                    showToast("已复制发货单号")
                }

                // Expects at least one detail entry; the first one is shown as the latest trace
                // message and its time.
                holder.setText(R.id.trace_last, item.details[0].msg)
                holder.setText(R.id.trace_time, item.details[0].traceTime)
            }
        }
        // A span count of 1 makes the grid a single-column list.
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.layoutManager = GridLayoutManager(this, 1)
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(SpaceGridLayoutDecoration(0f, false, false))
        findViewById<VelveVoRecyclerView>(R.id.recycler).setAdapter(adapter)

        mTracePresenter.getTraceList("https://appapi.vendor.example/order/trace/", intent.getStringExtra("id"))
    }


    override fun getTraceListSuccess(traceList: List<TraceBean>) {
        // Appends rather than replaces, so each call adds its parcels after the rows already
        // shown.
        mData.addAll(traceList)
        findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged()
    }

    /**
     * Used when the server returns messages instead of parcels: the list is hidden, and the first
     * detail's text and time fill the message group on a white background.
     */
    override fun getTraceListMsg(details: List<TDetailBean>) {

        findViewById<Group>(R.id.group_msg).visibility = View.VISIBLE
        findViewById<VelveVoRecyclerView>(R.id.recycler).visibility = View.GONE

        // 设置页面整体背景颜色
        findViewById<ConstraintLayout>(R.id.layout).setBackgroundColor(resources.getColor(R.color.pub_white))

        findViewById<TextView>(R.id.order_msg).text = details[0].msg
        findViewById<TextView>(R.id.order_time).text = details[0].traceTime
    }

    override fun getTraceDirListSuccess(traceList: List<TraceDirBean>) {
        super.getTraceDirListSuccess(traceList)
    }

    override fun getTraceSubOrderDetailSuccess(dataBean: PageDataBean<ProductBean>) {
        super.getTraceSubOrderDetailSuccess(dataBean)
    }

}
