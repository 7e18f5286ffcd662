/*
 * Sends direct-send order requests and turns their replies into DirectSendOrderView callbacks.
 * Each public method builds a string-to-string form map and posts it through
 * PUBLIC_NETWORK_MANAGER, with the presenter as tag. An anonymous NetworkCallbackImpl handles the
 * reply: JSONObject replies go through successAny and JSONArray replies through successArray, and
 * some methods also override fail or success. Parsed results are built with Gson TypeTokens and
 * passed to mvpView, or in some methods to a lambda the caller supplies. Several write operations
 * also fire named refresh notifications, and releaseResource cancels whatever is still pending for
 * this presenter.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.notifyReceivers
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Name of the refresh broadcast. It holds the same text as the literal passed to notifyReceivers
 * below, so listeners can register with this constant.
 */
const val NOTIFY_REFRESH_MAIN_ORDER = "NOTIFY_REFRESH_MAIN_ORDER"

/**
 * Bound to a DirectSendOrderView and holds no fields of its own, so each request's state lives
 * only in its map and its callback.
 */
class DirectSendOrderPresenter : BasePresenter<DirectSendOrderView>() {
    /**
     * Every post in this class passes the presenter itself as the first argument, which is the
     * same object given to cancelTag here, so this call targets every request the presenter
     * started.
     */
    override fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }

    /**
     * 订单列表
     */
    fun dsOrderList(url: String, page: Int = 1, pageSize: Int = 20, sendType: String, begDate: String = "",
                    endDate: String = "", code: String = "", createEmpName: String = "",
                    status: String = "", supplierId: String = "", provOrderNo: String = "", isShowDialog: Boolean = true) {
        // Paging and sendType are always sent. Each optional filter is added only when it is
        // non-empty, so a blank filter is left out of the request rather than sent as an empty
        // string.
        val map = hashMapOf<String, String>()
        map["pageIndex"] = page.toString()
        map["pageSize"] = pageSize.toString()
        map["sendType"] = sendType
        // Day values are widened to full-day bounds: a begDate d becomes "d 00:00:00" and an
        // endDate d becomes "d 23:59:59", so passing the same day to both covers that whole day.
        if (begDate.isNotEmpty()) {
            map["begDate"] = begDate + " 00:00:00"
        }
        if (endDate.isNotEmpty()) {
            map["endDate"] = endDate + " 23:59:59"
        }
        if (code.isNotEmpty()) {
            map["code"] = code
        }
        if (createEmpName.isNotEmpty()) {
            map["createEmpName"] = createEmpName
        }
        if (status.isNotEmpty()) {
            map["status"] = status
        }
        if (supplierId.isNotEmpty()) {
            map["supplierId"] = supplierId
        }
        if (provOrderNo.isNotEmpty()) {
            map["provOrderNo"] = provOrderNo
        }

        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun fail(t: Throwable?) {
                super.fail(t)
                // This runs after the base class's fail handling has returned.
                mvpView.dsOrderListFail()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The anonymous TypeToken subclass keeps the full generic type
                // PageDataBean<DSOrderListBean>, which erasure would otherwise drop, so Gson can
                // build the page and its item beans.
                val type = object : TypeToken<PageDataBean<DSOrderListBean>>() {}.type
                // The JSONObject is turned back into text because generateEntity takes a JSON
                // string plus a Type.
                mvpView.dsOrderListSuccess(generateEntity(result.toString(), type))
            }
        })

    }

    /**
     * 订单列表详情
     */
    fun orderDetail(url: String, orderId: String) {
        // Sends a single order id under the key id. The reply is parsed as one
        // DirectOrderDetailBean, and a failure goes to dsOrderDetailFail.
        val map = hashMapOf<String, String>()
        map["id"] = orderId
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<DirectOrderDetailBean>() {}.type
                val bean = generateEntity<DirectOrderDetailBean>(result.toString(), type)
                mvpView.dsOrderDetailSuccess(bean)
            }

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.dsOrderDetailFail()
            }
        })
    }

    /**
     * 订单列表详情(Ids)
     */
    fun orderIdsDetail(url: String, ids: String) {
        // Handles the reply exactly as orderDetail does, with the same view callbacks, but sends
        // the ids string unchanged under the key ids. The view therefore cannot tell which of the
        // two requests produced a result.
        val map = hashMapOf<String, String>()
        map["ids"] = ids
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<DirectOrderDetailBean>() {}.type
                mvpView.dsOrderDetailSuccess(generateEntity(result.toString(), type))
            }

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.dsOrderDetailFail()
            }
        })
    }

    /**
     * 修改直送订单单头
     */
    fun orderDetailUpdate(url: String, orderId: String, provOrderNo: String, description: String) {
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        map["provOrderNo"] = provOrderNo
        map["description"] = description
        // Both successAny and success report orderUpdateSuccess, so the view is told whichever of
        // the two success paths the reply takes. With no fail override, failures reach only the
        // base handling.
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.orderUpdateSuccess()
            }

            override fun success() {
                super.success()
                mvpView.orderUpdateSuccess()
            }
        })
    }

    /**
     * 删除、撤回直送订单
     */
    fun orderDeleteOrBack(url: String, orderId: String) {
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        // The map holds only orderId, so whether this deletes or withdraws depends solely on the
        // url passed in.
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun success() {
                super.success()
                mvpView.orderDelOrBackSuccess()
            }
        })
    }

    /**
     * 直送订单结算
     */
    fun orderSettlement(url: String, orderId: String, provOrderNo: String, description: String, payPassword: String) {
        // Only a successAny reply notifies the view, through orderSettlementSuccess.
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        map["provOrderNo"] = provOrderNo
        map["description"] = description
        map["payPassword"] = payPassword
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.orderSettlementSuccess()
            }
        })
    }

    /**
     * 直送订单结算(Ids)
     */
    fun orderIdsSettlement(url: String, ids: String, provOrderNo: String, description: String, payPassword: String, proIdList: List<String>, suppilerId: String) {
        // Sends the ids string with the same header fields and password that orderSettlement uses.
        val map = hashMapOf<String, String>()
        map["ids"] = ids
        map["provOrderNo"] = provOrderNo
        map["description"] = description
        map["payPassword"] = payPassword
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                getSharedPreString("sp_cart_ds_num", "")
            }
        })
    }

    /**
     * 订单详情列表
     */
    fun dsOrderDetailList(url: String, orderId: String, page: Int = 1, pageSize: Int = 20,
                          isShowDialog: Boolean = true) {
        // Pages through an order's product lines, with the order id sent under id. Paging defaults
        // to page 1 with 20 rows per page.
        val map = hashMapOf<String, String>()
        map["id"] = orderId
        map["pageIndex"] = page.toString()
        map["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.orderDetailListFail()
            }

            // This request expects an array reply, so it overrides successArray and parses the
            // array into List<ProductBean> with generateList.
            override fun successArray(result: JSONArray) {
                super.successArray(result)
                val type = object : TypeToken<List<ProductBean>>() {}.type
                mvpView.orderDetailListSuccess(generateList(result.toString(), type))
            }
        })
    }

    /**
     * 订单详情修改商品数量
     */
    fun orderDetailDsNum(url: String, orderId: String, detailId: String, proNum: String, position: Int = -1, isShowDialog: Boolean = true) {
        // details is sent as a JSON array even for one line. For example, orderId A, detail B and
        // quantity 3 give details = [{"orderId":"A","orderDetailId":"B","orderDetailQty":"3"}],
        // sent as a single form field.
        val ja = JSONArray()
        val jo = JSONObject()
        jo.put("orderId", orderId)
        jo.put("orderDetailId", detailId)
        jo.put("orderDetailQty", proNum)
        ja.put(jo)
        val map = hashMapOf<String, String>()
        map["details"] = ja.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // proNum and position are passed back exactly as the caller gave them; position is
                // -1 when not supplied.
                mvpView.orderProNumSuccess(proNum, position)
            }
        })
    }

    /**
     * 订单商品删除
     */
    fun orderProDelete(url: String, orderId: String, detailIdList: List<String>) {
        // Builds one object per detail id, all sharing orderId. For example, ids ["d1","d2"] give
        // two entries, and an empty list still posts details as "[]".
        val ja = JSONArray()
        detailIdList.forEach {
            val jo = JSONObject()
            jo.put("orderId", orderId)
            jo.put("orderDetailId", it)
            ja.put(jo)
        }
        val map = hashMapOf<String, String>()
        map["details"] = ja.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun success() {
                super.success()
                mvpView.orderAdoptSuccess()
            }
        })
    }
    /**
     * 我的订单 - 采纳
     */
    fun myOrderAdopt(url: String,details:String,orderId:String, supplierRemark: String = "") {
        // details arrives already serialized and is posted as it is. supplierRemark is sent only
        // when it is non-empty.
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        map["details"] = details
        if(supplierRemark.isNotEmpty())
            map["supplierRemark"] = supplierRemark
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun success() {
                super.success()
                // The refresh broadcast goes out before the view callback runs.
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                mvpView.orderAdoptSuccess()
            }
        })
    }
    /**
     * 我的订单 - 采纳
     */
    fun orderAdopt(url: String, orderId:String, success:()->Unit) {
        // Unlike myOrderAdopt, this sends only orderId and reports success through the caller's
        // lambda rather than through mvpView.
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun success() {
                super.success()
                // Both broadcasts fire before the lambda is invoked, and orderMarks and
                // myOrderReturn follow the same order.
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                notifyReceivers("NOTIFY_CHANGE_ORDER_MY_LIST")
                success.invoke()
            }
        })
    }
    /**
     * 我的订单 - 添加备注
     */
    fun orderMarks(url: String, orderId:String, supplierRemark: String, success:()->Unit) {
        // supplierRemark is always sent here, even when it is empty, unlike the optional remark in
        // myOrderAdopt and myOrderConfirm.
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        map["supplierRemark"] = supplierRemark
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun success() {
                super.success()
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                notifyReceivers("NOTIFY_CHANGE_ORDER_MY_LIST")
                success.invoke()
            }
        })
    }
    /**
     * 我的订单 - 退回
     */
    fun myOrderReturn(url: String, orderId:String,approveOpinion: String, success:()->Unit) {
        // approveOpinion is always sent alongside orderId, whether or not it is empty.
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        map["approveOpinion"] = approveOpinion
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun success() {
                super.success()
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                notifyReceivers("NOTIFY_CHANGE_ORDER_MY_LIST")
                success.invoke()
            }
        })
    }
    /**
     * 我的订单 - 确认
     */
    fun myOrderConfirm(url: String,details:String, orderId:String, supplierRemark: String = "") {
        // Builds the same form as myOrderAdopt. The two differ only in which view callback runs
        // after the refresh broadcast.
        val map = hashMapOf<String, String>()
        map["orderId"] = orderId
        map["details"] = details
        if(supplierRemark.isNotEmpty())
            map["supplierRemark"] = supplierRemark
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog = true, activity = activity) {
            override fun success() {
                super.success()
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                mvpView.orderConfirmSuccess()
            }
        })
    }
}
