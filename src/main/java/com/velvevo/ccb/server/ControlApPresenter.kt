/*
 * Builds string parameter maps and posts them through the shared network manager, tagging each
 * request with this presenter, then passes results to the attached ControlApView. The order list
 * parses the JSON response into a page of OrderListBean. The two approval calls differ only in the
 * key used for the status. On success both send the same two refresh broadcasts before calling the
 * view. releaseResource cancels the requests that carry this presenter's tag.
 */
package com.velvevo.ccb.server

import android.text.TextUtils
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.notifyReceivers
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.util.HashMap

class ControlApPresenter : BasePresenter<ControlApView>() {


    /**
     * 获取订单列表

     * @param url 请求地址
     * @param status 订单状态
     * @param productBrandId 品牌id
     * @param subCustomerId 商户id
     * @param subCustomerAreaId 区域id
     * @param start 开始时间
     * @param end 结束时间
     * @param statusFilter 订单状态筛选，status 为空时使用
     * @param page 页号
     * @param pageSize 每页条数
     * @param isShowDialog 是否显示对话框
     */
    fun orderList(url: String, status: String,
                  productBrandId: String = "", subCustomerId: String = "", subCustomerAreaId: String = "",
                  start: String = "", end: String = "", statusFilter: String = "", page: Int = 1,
                  pageSize: Int = 20, isShowDialog: Boolean = true) {
        val map = HashMap<String, String>()
        // The map holds only strings, so the page number and page size are formatted as text; the
        // defaults request page 1 with 20 rows.
        map["pageIndex"] = "$page"
        map["pageSize"] = "$pageSize"
        map["status"] = status
        // status is always sent, even when empty. statusFilter replaces it only when status is
        // exactly empty: status "" with statusFilter "3" sends status=3.
        if (status == "" && statusFilter.isNotEmpty()) {
            map["status"] = statusFilter
        }
        // An empty optional filter is left out of the map instead of being sent as a blank value.
        if (productBrandId.isNotEmpty()) {
            map["productBrandId"] = productBrandId
        }
        if (subCustomerId.isNotEmpty()) {
            map["subCustomerId"] = subCustomerId
        }
        if (subCustomerAreaId.isNotEmpty()) {
            map["subCustomerAreaId"] = subCustomerAreaId
        }
        // Each date is widened to a whole day: the start gets 00:00:00 and the end gets 23:59:59,
        // so the range includes both end days.
        if (start.isNotEmpty()) {
            map["begDate"] = "$start 00:00:00"
        }
        if (end.isNotEmpty()) {
            map["endDate"] = "$end 23:59:59"
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {

            // The base failure handling runs first, then the view gets orderListFail with no error
            // details.
            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.orderListFail()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The TypeToken keeps the generic type so the parser can build
                // PageDataBean<OrderListBean> from the re-serialised response.
                val type = object : TypeToken<PageDataBean<OrderListBean>>() {}.type
                mvpView.orderListSuccess(generateEntity<PageDataBean<OrderListBean>>(result.toString(), type))
            }
        })
    }

    /**
     * 提交审批

     * @param url 请求地址
     * @param id id
     * @param status 状态
     * @param option 附加说明，为空时不提交
     */
    fun brandApprove(url: String, id: String, status: String, option: String = "", isShowDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["id"] = id
        map["status"] = status
        // option is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(option)) {
            map["option"] = option
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {

            override fun success() {
                super.success()
                // Both broadcasts fire before the view callback, and the view receives the status
                // that was submitted.
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                notifyReceivers(NOTIFY_ADD_APPLY_JOIN)
                mvpView.brandApproveSuccess(status)
            }
        })
    }

    /**
     * 提交审批状态变更

     * @param url 请求地址
     * @param id id
     * @param status 新状态
     * @param option 附加说明，为空时不提交
     */
    fun brandApproveChange(url: String, id: String, status: String, option: String = "", isShowDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["id"] = id
        // Same as brandApprove, except the status is sent under the key newStatus.
        map["newStatus"] = status
        if (!TextUtils.isEmpty(option)) {
            map["option"] = option
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {

            override fun success() {
                super.success()
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                notifyReceivers(NOTIFY_ADD_APPLY_JOIN)
                mvpView.brandApproveSuccess(status)
            }
        })
    }

    override fun releaseResource() {
        // Uses the same tag that every post in this class passes, so it covers all of their
        // requests.
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }
}
