/*
 * Builds request parameters for order list, order detail, order item, deduction rule and
 * settlement endpoints, posts them through PUBLIC_NETWORK_MANAGER, and reports each outcome to
 * mvpView. Every request goes out as a flat string-to-string map, with nested data serialized to
 * JSON text first, and is tagged with this presenter. Replies are turned into beans by
 * generateEntity, using Gson TypeTokens, before the matching view callback runs. mvpView and
 * activity come from BasePresenter and are shared by every callback. releaseResource cancels all
 * requests still tagged with this presenter, and orderDetailForInfo is the only path that parses a
 * local string without a network call.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

class OrderPresenter : BasePresenter<OrderView>() {

    /**
     * 订单列表
     */
    fun orderList(
        url: String,
        page: Int = 1,
        pageSize: Int = 20,
        sendType: String = "",
        begDate: String = "",
        endDate: String = "",
        code: String = "",
        subCustomerId: String = "",
        supplierId: String = "",
        provOrderNo: String = "",
        searchPoviderUserId: String = "",
        createEmpName: String = "",
        orderStatus: String = "",
        isShowDialog: Boolean = true
    ) {
        // pageIndex and pageSize are always sent. Every filter is added only when non-empty, so an
        // empty string leaves its key out of the request, which the comments below treat as "all".
        val reqMap = HashMap<String, String>()
        reqMap.put("pageIndex", page.toString())
        reqMap.put("pageSize", pageSize.toString())
         if (subCustomerId.isNotEmpty()) {// "" 全部
            reqMap.put("subCustomerId", subCustomerId)
        }
        if (supplierId.isNotEmpty()) {// "" 全部
            reqMap.put("supplierId", supplierId)
        }
        if (provOrderNo.isNotEmpty()) {// 经销商单号
            reqMap.put("provOrderNo", provOrderNo)
        }
        if (sendType.isNotEmpty()) {
            reqMap.put("sendType", sendType)
        }
        if (begDate.isNotEmpty()) {
            // A date-only value is widened to whole days: begDate "D1" becomes "D1 00:00:00" and
            // endDate "D2" becomes "D2 23:59:59", so the range includes every second of both days.
            reqMap.put("begDate", begDate + " 00:00:00")
        }
        if (endDate.isNotEmpty()) {
            reqMap.put("endDate", endDate + " 23:59:59")
        }
        if (code.isNotEmpty()) {
            reqMap.put("code", code)
        }
        // 创建人
        if (createEmpName.isNotEmpty()) {
            reqMap.put("createEmpName", createEmpName)
        }
        // 订单状态
        if (orderStatus.isNotEmpty()) {
            reqMap.put("orderStatus", orderStatus)
        }
        //主动搜索供获商 用于查询搜索供货商的订单列表
        if (searchPoviderUserId.isNotEmpty()) {
            reqMap.put("searchPoviderUserId", searchPoviderUserId)
        }
        // The request is tagged with this presenter so releaseResource can cancel it. isShowDialog
        // and activity are passed to the base callback, and each override calls super before
        // notifying the view.
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(isShowDialog, activity) {

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.orderListFail()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The anonymous TypeToken subclass keeps the generic argument
                // PageDataBean<OrderListBean>, which a plain class literal would lose to erasure.
                // The cast that follows is unchecked.
                val type = object : TypeToken<PageDataBean<OrderListBean>>() {

                }.type
                val pageDataBean = generateEntity(result.toString(), type) as PageDataBean<OrderListBean>
                mvpView.orderListSuccess(pageDataBean)
            }
        })
    }
    /**
     * 订单列表
     */
    fun mySupplierOrderList(
            url: String,
            page: Int = 1,
            pageSize: Int = 20,
            begDate: String = "",
            endDate: String = "",
            code: String = "",
            subCustomerId: String = "",
            supplierId: String = "",
            provOrderNo: String = "",
            searchPoviderUserId: String = "",
            createEmpName: String = "",
            orderStatus: String = "",
            isShowDialog: Boolean = true
    ) {
        // Same request as orderList except that sendType is never sent. It reports through the
        // same orderListSuccess and orderListFail callbacks, so the view cannot tell which of the
        // two methods produced a result.
        val reqMap = HashMap<String, String>()
        reqMap.put("pageIndex", page.toString())
        reqMap.put("pageSize", pageSize.toString())
        if (subCustomerId.isNotEmpty()) {// "" 全部
            reqMap.put("subCustomerId", subCustomerId)
        }
        if (supplierId.isNotEmpty()) {// "" 全部
            reqMap.put("supplierId", supplierId)
        }
        if (provOrderNo.isNotEmpty()) {// 经销商单号
            reqMap.put("provOrderNo", provOrderNo)
        }
        if (begDate.isNotEmpty()) {
            reqMap.put("begDate", begDate + " 00:00:00")
        }
        if (endDate.isNotEmpty()) {
            reqMap.put("endDate", endDate + " 23:59:59")
        }
        if (code.isNotEmpty()) {
            reqMap.put("code", code)
        }
        // 创建人
        if (createEmpName.isNotEmpty()) {
            reqMap.put("createEmpName", createEmpName)
        }
        // 订单状态
        if (orderStatus.isNotEmpty()) {
            reqMap.put("orderStatus", orderStatus)
        }
        //主动搜索供获商 用于查询搜索供货商的订单列表
        if (searchPoviderUserId.isNotEmpty()) {
            reqMap.put("searchPoviderUserId", searchPoviderUserId)
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(isShowDialog, activity) {

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.orderListFail()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDataBean<OrderListBean>>() {

                }.type
                val pageDataBean = generateEntity(result.toString(), type) as PageDataBean<OrderListBean>
                mvpView.orderListSuccess(pageDataBean)
            }
        })
    }
    /**
     * 即时零售-订单详情
     */
    fun orderDetail(url: String, orderId: String,isShowDialog: Boolean=true) {
        val reqMap = HashMap<String, String>()
        // The order id travels under the key "id", not "orderId".
        reqMap.put("id", orderId)
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(isShowDialog,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<OrderDetailBean>() {}.type
                val orderDetailBean = generateEntity(result.toString(), type) as OrderDetailBean
                // An empty string is passed as the second argument here. orderDetailForInfo passes
                // the deliveryDcFeeCalcAmount JSON in that position instead.
                mvpView.orderDetailSuccess(orderDetailBean,"")
            }

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.orderDetailFail()
            }
        })
    }

    /**
     * 即时零售-订单详情
     */
    fun orderDetailForIds(url: String, ids: String) {
        // ids is sent as one string in whatever format the caller built. The dialog flag is fixed
        // to true, and results go to the same view callbacks as orderDetail.
        val reqMap = HashMap<String, String>()
        reqMap.put("ids", ids)
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<OrderDetailBean>() {}.type
                val orderDetailBean = generateEntity(result.toString(), type) as OrderDetailBean
                mvpView.orderDetailSuccess(orderDetailBean,"")
            }

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.orderDetailFail()
            }
        })
    }

    /**
     *本地
     */
    fun orderDetailForInfo(orderInfo: String) {
        // No request is made here: the given string is parsed straight into OrderDetailBean, and
        // parseMmap reads the same string again for the fee detail.
        val type = object : TypeToken<OrderDetailBean>() {}.type
        val orderDetailBean = generateEntity(orderInfo.toString(), type) as OrderDetailBean
        mvpView.orderDetailSuccess(orderDetailBean,
           parseMmap(orderInfo)
        )
    }
    //解析 deliveryDcFeeCalcAmount 详情。
  fun  parseMmap(str:String):String{
        // Returns the nested object's JSON text, for example {"deliveryDcFeeCalcAmount":{"a":1}}
        // gives {"a":1}. If the string is not a JSON object, the key is missing or its value is
        // not an object, the exception is printed and "" is returned.
        try{
            val ob = JSONObject(str)
            return ob.getJSONObject("deliveryDcFeeCalcAmount").toString()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return ""
  }
    /**
     * 即时零售-订单中商品列表
     */
    fun orderProList(url: String, orderId: String, page: Int = 1, pageSize: Int = 20, isShowDialog: Boolean = true) {
        // The order is identified by "id" and paged with the same pageIndex and pageSize keys as
        // the order lists.
        val reqMap = HashMap<String, String>()
        reqMap.put("id", orderId)
        reqMap.put("pageIndex", page.toString())
        reqMap.put("pageSize", pageSize.toString())
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(isShowDialog,activity) {
            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.orderProListFail()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDataBean<ProductBean>>() {}.type
                val proBean = generateEntity(result.toString(), type) as PageDataBean<ProductBean>
                mvpView.orderProListSuccess(proBean)
            }
        })
    }

    /**
     * 即时零售-详情订单-支付-减免下拉弹框列表
     */
    fun lessRule(url: String,page: Int = 1, pageSize: Int = 20) {
        val reqMap = HashMap<String, String>()
        reqMap.put("pageIndex", page.toString())
        reqMap.put("pageSize", pageSize.toString())
        // The callback is built with its no-argument constructor and overrides only successAny, so
        // the view receives no callback from this method unless the request succeeds.
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl() {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDataBean<LessRuleBean>>() {}.type
                val proBean = generateEntity(result.toString(), type) as PageDataBean<LessRuleBean>
                mvpView.lessRuleSuccess(proBean)
            }
        })
    }

    /**
     * 即时零售-详情订单-删除商品
     */
    fun orderProDelete(url: String, orderId: String, detailIdList: List<String>) {
        // Builds one object per detail id, each repeating the order id. orderId "7" with ["a","b"]
        // gives [{"orderId":"7","orderDetailId":"a"},{"orderId":"7","orderDetailId":"b"}], and an
        // empty list sends "[]". The array goes out as a string under "details".
        val detailsArray = JSONArray()
        for (detailId in detailIdList) {
            val detailObj = JSONObject()
            detailObj.put("orderId", orderId)
            detailObj.put("orderDetailId", detailId)
            detailsArray.put(detailObj)
        }
        val reqMap = HashMap<String, String>()
        reqMap.put("details", detailsArray.toString())
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The same list that was sent is passed back, so the view can drop exactly those
                // rows.
                mvpView.orderProDeleteSuccess(detailIdList)
            }
        })
    }

    /**
     * 即时零售-详情订单-修改商品数量
     */
    fun orderProNum(url: String, orderId: String, detailId: String, proNum: String, position: Int = -1, isShowDialog: Boolean = true) {
        // Uses the same "details" array format as orderProDelete, with one element that also
        // carries the new quantity as a string.
        val detailsArray = JSONArray()
        val detailObj = JSONObject()
        detailObj.put("orderId", orderId)
        detailObj.put("orderDetailId", detailId)
        detailObj.put("orderDetailQty", proNum)
        detailsArray.put(detailObj)
        val reqMap = HashMap<String, String>()
        reqMap.put("details", detailsArray.toString())
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(isShowDialog,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // position is not sent to the server. It is handed back unchanged so the view can
                // find the row it refers to, and it stays -1 when the caller gives none.
                mvpView.orderProNumSuccess(proNum, position)
            }

        })
    }

    /**
     * 即时零售-订单-删除订单或回收订单
     */
    fun orderDeleteOrBack(url: String, orderId: String) {
        val reqMap = HashMap<String, String>()
        reqMap.put("orderId", orderId)
        // successAny and success both forward to orderDeleteOrBackSuccess, so the view is notified
        // from whichever of the two callbacks the base invokes.
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.orderDeleteOrBackSuccess()
            }
            override fun success() {
                super.success()
                mvpView.orderDeleteOrBackSuccess()
            }
        })
    }
    /**
     * 即时零售-提交订单
     */
    fun orderSettlement(url: String, orderId: String, distFeeReduceRatio: String, distFeeReduceRuleId: String, payPassword: String, description: String = "") {
        // All five keys are always sent, including description, which defaults to "". No fail
        // override exists, so only success reaches the view through orderSettlementSuccess.
        val reqMap = HashMap<String, String>()
        reqMap.put("orderId", orderId)
        reqMap.put("distFeeReduceRatio", distFeeReduceRatio)
        reqMap.put("distFeeReduceRuleId", distFeeReduceRuleId)
        reqMap.put("payPassword", payPassword)
        reqMap.put("description", description)
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(true,activity) {
            override fun success() {
                super.success()
                mvpView.orderSettlementSuccess()
            }
        })
    }
    /**
     * 即时零售-提交订单
     */
    fun orderIdsSettlement(url: String, ids: String, distFeeReduceRatio: String, distFeeReduceRuleId: String, payPassword: String, proIdList: List<String>, description: String = "") {
        // Sends the same settlement fields as orderSettlement, with the "ids" string in place of a
        // single orderId.
        val reqMap = HashMap<String, String>()
        reqMap.put("ids", ids)
        reqMap.put("distFeeReduceRatio", distFeeReduceRatio)
        reqMap.put("distFeeReduceRuleId", distFeeReduceRuleId)
        reqMap.put("payPassword", payPassword)
        reqMap.put("description", description)
        PUBLIC_NETWORK_MANAGER.post(this, url, reqMap, object : NetworkCallbackImpl(true,activity) {
            override fun success() {
                super.success()
            }
        })
    }

    /**
     * Cancels every request posted with this presenter as its tag, which covers every method
     * above.
     */
    override fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }

}
