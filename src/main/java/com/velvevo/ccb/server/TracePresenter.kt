/*
 * Requests logistics trace data for an order or sub-order and passes the parsed result to the
 * attached TraceView. Each method builds a string parameter map and posts it to a caller-supplied
 * url through PUBLIC_NETWORK_MANAGER. The callback is a NetworkCallbackImpl bound to the
 * presenter's activity and the dialog flag, and its successAny first runs the base handling and
 * then reads the JSON. The two list methods choose the bean type and the view callback from the
 * "isSub" flag in the response.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class TracePresenter : BasePresenter<TraceView>() {

    //物流目录
    fun getTraceDirList(url: String, orderId: String, isShowDialog: Boolean = true) {
        // The order id is the only request parameter.
        val map = hashMapOf(
                "orderId" to orderId
        )
        PUBLIC_NETWORK_MANAGER.post(this, url,
                map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val dataList = result.optJSONArray("dataList")
                // optBoolean gives false when "isSub" is absent, so a response without the flag
                // goes to getTraceListMsg.
                if (result.optBoolean("isSub")) {
                    // The anonymous TypeToken subclass keeps the full List<TraceDirBean> type,
                    // which erasure would otherwise lose, so the JSON can be parsed into that
                    // type.
                    val type = object : TypeToken<List<TraceDirBean>>() {}.type
                    mvpView.getTraceDirListSuccess(generateList(dataList.toString(), type))
                } else {
                    val type = object : TypeToken<List<TDetailBean>>() {}.type
                    mvpView.getTraceListMsg(generateList(dataList.toString(), type))
                }
            }
        })
    }

    /**
     * Works like getTraceDirList, except that a true "isSub" parses TraceBean items and reports
     * them through getTraceListSuccess.
     */
    fun getTraceList(
            url: String, orderId: String,
            isShowDialog: Boolean = true) {
        val map = hashMapOf(
                "orderId" to orderId
        )
        PUBLIC_NETWORK_MANAGER.post(this, url,
                map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val dataList = result.optJSONArray("dataList")
                if (result.optBoolean("isSub")) {
                    val type = object : TypeToken<List<TraceBean>>() {}.type
                    mvpView.getTraceListSuccess(generateList(dataList.toString(), type))
                } else {
                    val type = object : TypeToken<List<TDetailBean>>() {}.type
                    mvpView.getTraceListMsg(generateList(dataList.toString(), type))
                }


            }
        })
    }

    //物流商品详情
    fun getTraceSubOrderDetail(url: String, subOrderId: String, pageIndex: Int = 1,
                               isShowDialog: Boolean = true) {
        // pageIndex is sent as a string because the map values are strings; the default of 1 asks
        // for the first page.
        val map = hashMapOf(
                "pageIndex" to pageIndex.toString(),
                "subOrderId" to subOrderId
        )
        PUBLIC_NETWORK_MANAGER.post(this, url,
                map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDataBean<ProductBean>>() {}.type
                // The whole result object is parsed as the paged wrapper, not just a "dataList"
                // array.
                mvpView.getTraceSubOrderDetailSuccess(generateEntity<PageDataBean<ProductBean>>(result.toString(), type))
            }
        })
    }

}
