/*
 * Shows one parcel's logistics details from a TraceBean passed in the launching intent. onCreate
 * sets the layout and toolbar and then calls initView. initView fills the fixed fields and wires
 * buttons that copy the tracking number and shipment number to the clipboard. It then builds a
 * timeline in layout_trace_detail: one row holding the receive address, followed by one row per
 * trace detail.
 */
package com.symetor.server.activity.trace

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.velvevo.ccb.server.TraceBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.clipboardUtil
import kotlinx.android.synthetic.main.activity_trace_detail.*

class TraceDetailActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trace_detail)

        toolbarStyle(0, "物流详情", "", "", true)


        initView()
    }

    private fun initView() {
        val traceBean = intent.getParcelableExtra<TraceBean>(BUNDLE_TDA_TRACE_BEAN)


        // Falls back to 1 when the extra is missing, so the label reads as the first parcel.
        val traceIndex = intent.getIntExtra(BUNDLE_TAD_TRACE_INDEX, 1)
        trace_name.text = "包裹$traceIndex:"

        trace_status.text = traceBean.status

        PUBLIC_IMAGE_LOADER.showImage(this, trace_img, traceBean.productImgUrl, R.drawable.pub_image_placeholder, R.drawable.pub_image_placeholder)

        // Tapping the product image opens the sub-order detail for this parcel's id.
        trace_img.setOnClickListener {
            gotoTraceSubOrderDetailActivity(this, traceBean.id)
        }

        trace_count.text = "共${traceBean.productCount}种商品"

        trace_company.text = traceBean.logisticsName

        trace_no.text = traceBean.logisticsNo

        trace_copy_no.setOnClickListener {
            clipboardUtil(traceBean.logisticsNo)
            showToast("已复制快递单号")
        }

        trace_dc.text = traceBean.dcName

        trace_sub_order_code.text = traceBean.subOrderCode

        trace_copy_soc.setOnClickListener {
            clipboardUtil(traceBean.subOrderCode)
            showToast("已复制发货单号")
        }

        val firstView = LayoutInflater.from(this).inflate(R.layout.layout_item_trace_first, null)
        firstView.findViewById<TextView>(R.id.trace_info).text = traceBean.receiveAddress
        layout_trace_detail.addView(firstView)

        val traceDetails = traceBean.details

        for (i in 0 until traceDetails.size) {
            // The first branch that matches wins. With three details the rows use the second,
            // center and last layouts. With a single detail, i == 0 matches first, so that row
            // uses the second layout and never the last one.
            val itemView = when {
                i == 0 -> LayoutInflater.from(this).inflate(R.layout.layout_item_trace_second, null)
                i == traceDetails.size - 1 -> LayoutInflater.from(this).inflate(R.layout.layout_item_trace_last, null)
                else -> LayoutInflater.from(this).inflate(R.layout.layout_item_trace_center, null)
            }

            val tvContent = itemView.findViewById<TextView>(R.id.trace_info)
            val tvTime = itemView.findViewById<TextView>(R.id.trace_time)

            // When requireAppend is set, msg is used as a format pattern and code fills its
            // placeholder; otherwise msg is shown as is.
            if (traceDetails[i].requireAppend) {
                tvContent.text = String.format(traceDetails[i].msg, traceDetails[i].code)
            } else {
                tvContent.text = traceDetails[i].msg
            }

            tvTime.text = traceDetails[i].traceTime

            layout_trace_detail.addView(itemView)
        }
    }
}
