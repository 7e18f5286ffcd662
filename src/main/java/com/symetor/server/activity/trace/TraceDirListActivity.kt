/*
 * Shows the logistics for one order, identified by the id intent extra. doTimeTask wires a
 * one-column recycler over mData and asks TracePresenter for the shipment list. The presenter
 * answers through the TraceView callbacks. A single shipment is shown inline in
 * TraceDirDetailFragment. Several shipments fill the list, where each row opens
 * TraceDirDetailActivity. getTraceListMsg instead replaces the list with a single message and
 * time.
 */
package com.symetor.server.activity.trace

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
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

class TraceDirListActivity : BaseActivity(), TraceView {

    /**
     * Attached to this activity in onCreate; its results arrive through the TraceView overrides
     * below.
     */
    private val mTracePresenter = TracePresenter()

    /**
     * Handed to the adapter as its data list. getTraceDirListSuccess appends to it and then
     * notifies the recycler.
     */
    private val mData = arrayListOf<TraceDirBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trace_list)

        toolbarStyle(0, "查看物流", isShadow = true)

        mTracePresenter.attachView(this)
    }

    override fun doTimeTask() {
        val adapter = object : CommonAdapter<TraceDirBean>(
            false,
            this@TraceDirListActivity,
            R.layout.recycler_item_trace_dir,
            PUBLIC_IMAGE_LOADER,
            mData
        ) {
            // Fills one shipment row. The label number is position plus one, so the first row
            // shows 1.
            override fun convert(holder: ViewHolder?, bean: TraceDirBean?, position: Int) {
                holder!!.setText(R.id.trace_name, "包裹${position + 1}:")
                holder.setText(R.id.trace_status, bean!!.status)
                holder.setOnClickListener(R.id.trace_detail,
                    View.OnClickListener {
                        // Passes the bean and its 1-based number to the detail screen under the
                        // keys trace_bean and trace_index.
                        val bundle = Bundle()
                        bundle.putParcelable("trace_bean", bean)
                        bundle.putInt("trace_index", position + 1)
                        jumpNewPage(
                            this@TraceDirListActivity,
                            TraceDirDetailActivity::class.java,
                            bundle
                        )
                    })
                holder.setText(R.id.trace_company, "${bean.logisticsName}：")
                holder.setText(R.id.trace_no, bean.logisticsNo)
                holder.setOnClickListener(
                    R.id.trace_copy_no,
                    View.OnClickListener {
                        clipboardUtil(bean.logisticsNo)
                        showToast("已复制物流单号")
                    })
                // The latest status line and its time are taken from details[0], so each bean
                // listed here needs at least one detail.
                holder.setText(R.id.trace_last, bean.details[0].msg)
                holder.setText(R.id.trace_time, bean.details[0].traceTime)
            }
        }
        val velveVoRecyclerView: VelveVoRecyclerView = findViewById(R.id.recycler)
        velveVoRecyclerView.recyclerView.layoutManager = GridLayoutManager(this@TraceDirListActivity, 1)
        velveVoRecyclerView.recyclerView.addItemDecoration(SpaceGridLayoutDecoration(0f, false, false))
        velveVoRecyclerView.setAdapter(adapter)

        // The id extra is required; if it is missing, the !! throws before any request is made.
        mTracePresenter.getTraceDirList("https://api.shop.example/order/supplier/trace", intent.getStringExtra("id")!!)
    }

    override fun getTraceDirListSuccess(traceList: List<TraceDirBean>) {
        // Exactly one shipment skips the list and shows the detail fragment with its number
        // hidden. Any other count goes to the list, so an empty result leaves the list empty.
        if (traceList.size == 1) {
            val frameLayout: FrameLayout = findViewById(R.id.fragment_container)
            frameLayout.visibility = View.VISIBLE

            val traceDirDetailFragment = TraceDirDetailFragment()
            // The fields are set before the transaction commits, so they are in place when the
            // fragment's onActivityCreated reads them.
            traceDirDetailFragment.traceBean = traceList[0]
            traceDirDetailFragment.isShowIndex = false
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, traceDirDetailFragment).commit()
        } else {
            mData.addAll(traceList)
            findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged()
        }
    }

    /**
     * Alternate result that hides the list and shows the message group on a white background. It
     * fills the group from details[0], so details must not be empty.
     */
    override fun getTraceListMsg(details: List<TDetailBean>) {
        val group: Group = findViewById(R.id.group_msg)
        group.visibility = View.VISIBLE
        findViewById<VelveVoRecyclerView>(R.id.recycler).visibility = View.GONE

        val layout: ConstraintLayout = findViewById<ConstraintLayout>(R.id.layout)
        layout.setBackgroundColor(resources.getColor(R.color.pub_white))

        val orderMsg: TextView = findViewById<TextView>(R.id.order_msg)
        orderMsg.text = details[0].msg

        val orderTime: TextView = findViewById<TextView>(R.id.order_time)
        orderTime.text = details[0].traceTime
    }

    /**
     * Defers to the inherited behaviour; this screen adds nothing for these results.
     */
    override fun getTraceListSuccess(traceList: List<TraceBean>) {
        super.getTraceListSuccess(traceList)
    }

    override fun getTraceSubOrderDetailSuccess(dataBean: PageDataBean<ProductBean>) {
        super.getTraceSubOrderDetailSuccess(dataBean)
    }
}
