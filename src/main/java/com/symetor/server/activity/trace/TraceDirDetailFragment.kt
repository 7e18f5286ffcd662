/*
 * Renders one shipment's tracking timeline. The caller assigns traceBean, and optionally index and
 * isShowIndex, before the fragment is attached. onActivityCreated then fills the header and
 * appends a receive-address row followed by one row per tracking detail. If traceBean was never
 * assigned, nothing is drawn.
 */
package com.symetor.server.activity.trace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velvevo.ccb.server.TraceDirBean
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.util.clipboardUtil

class TraceDirDetailFragment : VelveVoFragment() {

    /**
     * Set directly rather than through fragment arguments, so a freshly created instance has it
     * unset and the early return in onActivityCreated leaves the layout empty.
     */
    lateinit var traceBean: TraceDirBean

    var index = 0

    /**
     * When false, the header label shows no number. For example, index 2 yields the label with 2
     * when true and the bare label when false.
     */
    var isShowIndex = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trace_dir_detail, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Guards against a fragment that was attached without a bean, since reading an unset
        // lateinit property would throw.
        if (::traceBean.isInitialized.not()) return

        requireView().findViewById<TextView>(R.id.trace_name).text =
            "包裹${if (isShowIndex) index else ""}:"
        requireView().findViewById<TextView>(R.id.trace_status).text = traceBean.status
        requireView().findViewById<TextView>(R.id.trace_company).text =
            "${traceBean.logisticsName}："
        requireView().findViewById<TextView>(R.id.trace_no).text = traceBean.logisticsNo
        // Copies the logistics number to the clipboard and confirms with a toast.
        requireView().findViewById<ImageView>(R.id.trace_copy_no).setOnClickListener {
            clipboardUtil(traceBean.logisticsNo)
            showToast("已复制物流单号")
        }
        // The receive address always gets its own leading row above the detail rows, even when
        // details is empty.
        var view = LayoutInflater.from(requireActivity()).inflate(
            R.layout.layout_item_trace_first,
            null
        )
        view.findViewById<TextView>(R.id.trace_info).text =
            traceBean.receiveAddress
        requireView().findViewById<LinearLayout>(R.id.layout_trace_detail).addView(view)
        val size = traceBean.details.size
        for (i in 0 until size) {
            val traceDetailBean = traceBean.details[i]
            // The when branches are tested in order. With three details the rows use the second,
            // center and last layouts. With a single detail, index 0 is also the last index but
            // matches the first branch and takes the second layout.
            view = when (i) {
                0 -> {
                    LayoutInflater.from(requireActivity()).inflate(
                        R.layout.layout_item_trace_second,
                        null
                    )
                }
                traceBean.details.lastIndex -> {
                    LayoutInflater.from(requireActivity()).inflate(
                        R.layout.layout_item_trace_last,
                        null
                    )
                }
                else -> {
                    LayoutInflater.from(requireActivity()).inflate(
                        R.layout.layout_item_trace_center,
                        null
                    )
                }
            }
            val traceInfo = view.findViewById<TextView>(R.id.trace_info)
            val traceTime = view.findViewById<TextView>(R.id.trace_time)
            // With requireAppend, msg acts as a format pattern and code is substituted into it.
            // Otherwise msg is shown unchanged.
            if (traceDetailBean.requireAppend) {
                traceInfo.text = String.format(traceDetailBean.msg, traceDetailBean.code)
            } else {
                traceInfo.text = traceDetailBean.msg
            }
            traceTime.text = traceDetailBean.traceTime
            requireView().findViewById<LinearLayout>(R.id.layout_trace_detail).addView(view)
        }
    }
}
