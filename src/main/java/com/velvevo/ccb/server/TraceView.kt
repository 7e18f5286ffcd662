/*
 * Callbacks the presenter calls on success; each has an empty default body, so a view overrides
 * only the ones it uses.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface TraceView : BaseView {

    fun getTraceDirListSuccess(traceList: List<TraceDirBean>) {}
    fun getTraceListSuccess(traceList: List<TraceBean>) {}
    fun getTraceListMsg(details: List<TDetailBean>) {}
    fun getTraceSubOrderDetailSuccess(dataBean: PageDataBean<ProductBean>) {}

}
