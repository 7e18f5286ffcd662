/*
 * Sends product, logistics, recommendation and sales queries as POST requests through
 * PUBLIC_NETWORK_MANAGER, passing this presenter as the first argument each time. Each callback
 * turns the JSON reply into beans with Gson TypeTokens via generateList or generateEntity. The
 * result goes to mvpView, the bound ProductView, or to a lambda given by the caller. Batch and
 * edit calls also store the three product counts in shared preferences and broadcast a
 * notification string to receivers. releaseResource cancels pending requests by the same presenter
 * object, so call it when the view goes away.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.putSharedPreString
import com.velvevo.pub.util.showToast
import com.velvevo.pub.bean.PageDataBean
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

// 通知：批量上架
const val NOTIFY_PRO_BATCH_UP = "NOTIFY_PRO_BATCH_UP"

// 通知：批量下架
const val NOTIFY_PRO_BATCH_DOWN_SALE_OUT = "NOTIFY_PRO_BATCH_DOWN_SALE_OUT"

// 通知：批量下架
const val NOTIFY_PRO_BATCH_DOWN = "NOTIFY_PRO_BATCH_DOWN"

/**
 * Sent by batchEdit as a literal with the same text, so this constant and that literal must stay
 * equal.
 */
const val NOTIFY_PRO_EDIT_SALEING = "NOTIFY_PRO_EDIT_SALEING"
/**
 * Also sent by batchEdit as a matching literal. It is chosen when productType is "1" and distQty
 * is anything but "0".
 */
const val NOTIFY_PRO_EDIT_SALE_OUT = "NOTIFY_PRO_EDIT_SALE_OUT"

/**
 * Shared-preference key for the sold-out count. batchUpdate, batchEdit and detailCount write it
 * with the literal "sellOutCount".
 */
const val SP_BATCH_SELL_OUT_NUM = "sellOutCount"
/**
 * Key for the under count, written with the literal "underCount" wherever counts are saved.
 */
const val SP_BATCH_UNDER_NUM = "underCount"
/**
 * Key for the on-sale count, written with the literal "salingCount" wherever counts are saved.
 */
const val SP_BATCH_SALING_NUM = "salingCount"

/**
 * Bound to a ProductView through BasePresenter. Every request's callback also gets getActivity()
 * and a flag for whether to show a dialog.
 */
class ProductPresenter : BasePresenter<ProductView>() {

    //品类列表接口
    fun proCategory(url:String,parentId:String="",isShowDialog:Boolean = true){
        // parentId is always sent, as an empty string by default. The same value is handed back to
        // proCategorySuccess so the view can match the reply to its request.
        val params = HashMap<String,String>()
        params["parentId"] = parentId
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            // Only the JSON-array form of a success reply is handled for categories.
            override fun successArray(result: JSONArray) {
                super.successArray(result)
                // The anonymous TypeToken subclass keeps the generic List<ProCategoryBean> type at
                // runtime, so Gson knows the element type. A plain class literal would lose it.
                val type = object  : TypeToken<List<ProCategoryBean>>(){}.type
                mvpView.proCategorySuccess(generateList<ProCategoryBean>(result.toString(),type),parentId)
            }

            // Besides productList, this is the only request here that reports a network failure to
            // the view.
            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.proCategoryFail()
            }
        })

    }

    //品牌列表接口
    fun proBrand(url:String,condition:String="",pageIndex:Int = 1,isShowDialog: Boolean = true){
        val params = HashMap<String,String>()
        // pageIndex is sent as decimal text. The default of 1 asks for the first page.
        params["pageIndex"] = pageIndex.toString()
        params["condition"] = condition
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The whole reply object is parsed as a PageDataBean, so the view gets the paging
                // fields as well as the items.
                val type = object  : TypeToken<PageDataBean<ProBrandBean>>(){}.type
                mvpView.proBrandSuccess(generateEntity<PageDataBean<ProBrandBean>>(result.toString(),type))
            }
        })
    }

    //商品属性列表接口
    fun proProperty(url: String,isShowDialog: Boolean = true){
        // Passes null instead of a params map, because this list takes no filters.
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,null,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<List<ProPropertyBean>>(){}.type
                // optJSONArray returns null when "list" is missing or not an array. In that case a
                // "no data found" toast is shown and the view gets no callback.
                val objList = result.optJSONArray("list")
                if(objList == null){
                    showToast("没有查询到数据")
                }else {
                    mvpView.proPropertySuccess(generateList<ProPropertyBean>(objList.toString(),type))
                }
            }
        })
    }


    //分页获取供应商ID
    fun proSupplier(url: String,condition: String = "",pageIndex: Int = 1,isShowDialog: Boolean = true){
        val params = HashMap<String,String>()
        // The paging and condition fields are always sent. An empty condition goes out as an empty
        // string.
        params["pageIndex"] = pageIndex.toString()
        params["condition"] = condition
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The reply is parsed as a page of ProSupplier for proSupplierSuccess.
                val type = object : TypeToken<PageDataBean<ProSupplier>>(){}.type
                mvpView.proSupplierSuccess(generateEntity<PageDataBean<ProSupplier>>(result.toString(),type))
            }
        })
    }



    //分页获取物流列表
    fun transportList(url: String,condition: String = "",pageIndex: Int = 1,isShowDialog: Boolean = true,success:(List<TransportBean>) -> Unit){
        // The result goes to the caller's success lambda, not to mvpView, so each caller gets its
        // own reply.
        val params = HashMap<String,String>()
        params["pageIndex"] = pageIndex.toString()
        params["condition"] = condition
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successArray(result: JSONArray) {
                super.successArray(result)
                // The reply is expected as a bare JSON array of TransportBean.
                val type = object : TypeToken<List<TransportBean>>(){}.type
                success(generateList<TransportBean>(result.toString(),type))
            }
        })
    }

    //物流确认
    fun transportConfirm(url: String,orderId:String = "",logisticsId:String = "",trackNo:String = "",isShowDialog: Boolean = true,success:() -> Unit){
        // All three fields are always sent, even when empty, since their defaults are empty
        // strings.
        val params = HashMap<String,String>()
        params["orderId"] = orderId
        params["logisticsId"] = logisticsId
        params["trackNo"] = trackNo
        // The reply body is never read. Both success overrides below only signal that the
        // confirmation went through.
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                success()
            }
            override fun success() {
                super.success()
                success()
            }
        })
    }

    /**
     * Reads the tracking number, logistics id and the "logisticsShortName" value, and passes them
     * in that order to the lambda. The third parameter, logisticsCompanyName, gets the short name.
     * If the order has no tracking number, the lambda is never called.
     */
    fun getTransportInfo(url: String,orderId:String = "",isShowDialog: Boolean = true,success:(trackNo:String,logisticsId:String,logisticsCompanyName:String) -> Unit){
        val params = HashMap<String,String>()
        params["orderId"] = orderId
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // isNull is true both when "trackNo" is absent and when it is JSON null. The other
                // two optString calls give "" for missing keys.
                if(!result.isNull("trackNo")){
                    success(result.optString("trackNo"),result.optString("logisticsId"),result.optString("logisticsShortName"))
                }
            }
        })
    }

    //submachine_list实现
    fun proSubCustomer(url: String,condition: String = "",pageIndex: Int = 1,pageSize:Int = 20,isShowDialog: Boolean = true){
        val params = HashMap<String,String>()
        // Unlike proSupplier, this also sends pageSize, which defaults to 20 rows.
        params["pageIndex"] = pageIndex.toString()
        params["condition"] = condition
        params["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // Uses the same ProSupplier page type as proSupplier but delivers to
                // proSubCustomerSuccess.
                val type = object : TypeToken<PageDataBean<ProSupplier>>(){}.type
                mvpView.proSubCustomerSuccess(generateEntity<PageDataBean<ProSupplier>>(result.toString(),type))
            }
        })
    }

    //获取商品详情
    fun proDetail(url: String,productId: String){
        // The product id goes out under the key "spId". The dialog is always shown for this
        // request.
        val params = HashMap<String,String>()
        params["spId"] = productId
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(true,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<ProductBean>(){}.type
                // Delivers to proDetailSuccess, the same view method proSCDetail uses.
                mvpView.proDetailSuccess(generateEntity<ProductBean>(result.toString(),type))
            }
        })
    }

    //查询商品列表
    fun productList(url:String,pageIndex:Int, pageSize: Int = 20, productCondition:String = "",
                    productCategoryCode:String = "", productPropertyId:String = "",productBrandId:String = "",
                    orderCondition:String = "", orderConditionType:String = "",productType:String = "",
                    begDate:String = "",endDate:String = "",supplierId:String="",dcId:String="",
                    cellDescription:String="",isShowDialog: Boolean = true){
        // Only pageIndex and pageSize are always sent. Each filter is added only when non-empty,
        // so a blank filter is left out rather than sent as "".
        val params = HashMap<String,String>()
        params["pageIndex"] = pageIndex.toString()
        params["pageSize"] = pageSize.toString()
        if(!productType.isEmpty()){
            params["productType"] = productType
        }
        if(!productCondition.isEmpty()){
            params["productCondition"] = productCondition
        }
        if(!productCategoryCode.isEmpty()){
            params["productCategoryCode"] = productCategoryCode
        }
        if(!productPropertyId.isEmpty()){
            params["productPropertyId"] = productPropertyId
        }
        if(!productBrandId.isEmpty()){
            params["productBrandId"] = productBrandId
        }
        if(!orderCondition.isEmpty()){
            params["orderCondition"] = orderCondition
        }
        if(!orderConditionType.isEmpty()){
            params["orderConditionType"] = orderConditionType
        }
        if(!supplierId.isEmpty()){
            params["supplierId"] = supplierId
        }
        if(!dcId.isEmpty()){
            params["dcId"] = dcId
        }
        if(!cellDescription.isEmpty()){
            params["cellDescription"] = cellDescription
        }


        // The dates become whole-day bounds. A begDate of D is sent as "D 00:00:00" and an endDate
        // of E as "E 23:59:59", so the whole end day is included.
        if(!begDate.isEmpty()){
            params["begDate"] = begDate+" 00:00:00"
        }
        if(!endDate.isEmpty()){
            params["endDate"] = endDate+" 23:59:59"
        }
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDataBean<ProductBean>>(){}.type
                // The reply is parsed as a page of ProductBean for productListSuccess.
                mvpView.productListSuccess(generateEntity<PageDataBean<ProductBean>>(result.toString(),type))
            }

            // A network failure calls productListFailure after the base handling, so the view
            // learns the load failed.
            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.productListFailure()
            }
        })
    }


    /**
     * Parses the reply the same way as proDetail and calls the same proDetailSuccess. The
     * difference is that it keys on "productId" and can narrow by cellId and dcId, each sent only
     * when non-empty.
     */
    fun proSCDetail(url: String,productId: String,cellId:String = "",dcId:String=""){
        val params = HashMap<String,String>()
        params["productId"] = productId
        if (!cellId.isEmpty()) {
            params["cellId"] = cellId
        }
        if (!dcId.isEmpty()) {
            params["dcId"] = dcId
        }
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(true,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<ProductBean>(){}.type
                mvpView.proDetailSuccess(generateEntity<ProductBean>(result.toString(),type))
            }
        })
    }

    /**
     * 批量上下架，type 1代表上下架  0代表售罄
     * idList 代表批量参数列表
     */
    fun batchUpdate(url:String, productType:String = "", idList: MutableList<String>,proIdList:MutableList<String>){
        // useStatus is "1" only when productType is "0" or "1". Any other value, including the
        // empty default, gives "0". For example, "1" gives "1", while "" or "2" gives "0".
        val useStatus = if("0" == productType || "1" == productType) "1" else "0"
        // Joins idList with commas and no trailing comma: [a, b, c] becomes "a,b,c", and an empty
        // list gives "".
        var idStr = ""
        for (i in 0 until  idList.size){
            idStr = idStr+ idList[i]
            if(i != idList.lastIndex){
                idStr = "$idStr,"
            }
        }
        val params = HashMap<String,String>()
        // idList is what the server receives. proIdList is used only as the broadcast payload.
        params["spIds"] = idStr
        params["useStatus"] = useStatus
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(true,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The stored counts come from the reply. optInt gives 0 for a missing key, so a
                // reply without counts stores "0". They are saved before any receiver is notified.
                putSharedPreString("salingCount",result.optInt("salingCount").toString())
                putSharedPreString("underCount",result.optInt("underCount").toString())
                putSharedPreString("sellOutCount",result.optInt("sellOutCount").toString())
                // Picks the broadcast. useStatus "0" sends NOTIFY_PRO_BATCH_UP. Otherwise,
                // productType "0" sends NOTIFY_PRO_BATCH_DOWN, and the remaining case, productType
                // "1", sends NOTIFY_PRO_BATCH_DOWN_SALE_OUT.
                if("0" == useStatus){
                    notifyReceivers("NOTIFY_PRO_BATCH_UP",proIdList)
                }else {
                    if("0" == productType){
                        notifyReceivers("NOTIFY_PRO_BATCH_DOWN",proIdList)
                    }else {
                        notifyReceivers("NOTIFY_PRO_BATCH_DOWN_SALE_OUT",proIdList)
                    }
                }
            }
        })
    }

    /**
     * 修改商品
     */
    fun batchEdit(url: String,productType: String = "", spId:String,distQty:String, unTaxPrice:String = "",
                  taxPrice:String,productId:String,position:Int){
        val params = HashMap<String,String>()
        // spId and productId are always sent. The quantity and both prices are sent only when
        // non-empty.
        params["spId"] = spId
        params["productId"] = productId
        if(!distQty.isEmpty()) {
            params["distQty"] = distQty
        }
        if(!unTaxPrice.isEmpty()) {
            params["unTaxPrice"] = unTaxPrice
        }
        if(!taxPrice.isEmpty()) {
            params["taxPrice"] = taxPrice
        }
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(true,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The counts are refreshed from the reply before the view and receivers are told.
                // A missing count is stored as "0".
                putSharedPreString("salingCount",result.optInt("salingCount").toString())
                putSharedPreString("underCount",result.optInt("underCount").toString())
                putSharedPreString("sellOutCount",result.optInt("sellOutCount").toString())
                // True for productType "0" with distQty "0", or for productType "1" with any
                // distQty other than "0". The check compares exact text, so "00" does not count as
                // "0". Examples: "0"/"0" gives true, "1"/"5" gives true, "1"/"0" gives false, and
                // an empty productType gives false.
                val isremove = (("0" == productType && "0" == distQty) || ("1" == productType && "0" != distQty))

                // The view gets the values that were sent, not values from the reply, plus the
                // caller's list position.
                mvpView.productBatchEditSuccess(distQty,unTaxPrice,taxPrice,position,isremove)
                // The same two conditions as isremove decide which edit broadcast goes out. No
                // payload is attached, and if neither condition holds, nothing is broadcast.
                if(("0" == productType && "0" == distQty)){
                     notifyReceivers("NOTIFY_PRO_EDIT_SALEING")
                }else if ("1" == productType && "0" != distQty){
                     notifyReceivers("NOTIFY_PRO_EDIT_SALE_OUT")
                }
            }
        })
    }

    //推荐商品
    fun proRecommend(url: String,productId:String = "",id:String = "",productName:String = "",position:Int=0){
        // Each field is sent only when non-empty. The reply's "id" (or "" if missing) goes to
        // proRecommendSuccess along with the caller's position.
        val params = HashMap<String,String>()
        if(!productId.isEmpty()){
            params["productId"] = productId
        }
        if(!id.isEmpty()){
            params["id"] = id
        }
        if(!productName.isEmpty()){
            params["productName"] = productName
        }
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(true,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.proRecommendSuccess(result.optString("id"),position)
            }
        })
    }

    //推荐商品排序
    fun proRecommendSort(url: String,id:String="",orderNo:String=""){
        // Only non-empty id and orderNo are sent. The reply gets only base handling, and the view
        // gets no callback.
        val params = HashMap<String,String>()
        if(!id.isEmpty()){
            params["id"] = id
        }
        if(!orderNo.isEmpty()){
            params["orderNo"] = orderNo
        }
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(true,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
            }
        })
    }
    //推荐商品列表
    fun proRecommendList(url: String, page: Int = 1, pageSize:Int = Int.MAX_VALUE,isShowDialog:Boolean = true){
        val params = HashMap<String,String>()
        // The default pageSize of Int.MAX_VALUE is sent as "2147483647", the largest page that can
        // be asked for.
        params["pageIndex"] = page.toString()
        params["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // An object reply is read from its "list" array. If that array is missing or
                // empty, the view gets no callback.
                val objList = result.optJSONArray("list")
                if(objList != null && objList.length() > 0) {
                    val type = object : TypeToken<List<ProductBean>>(){}.type
                    val list = generateList<ProductBean>(objList.toString(),type)
                    mvpView.proRecommendListSuccess(list)
                }
            }

            // An array reply is parsed directly and passed on without the emptiness check used for
            // object replies.
            override fun successArray(result: JSONArray) {
                super.successArray(result)
                val type = object : TypeToken<List<ProductBean>>(){}.type
                mvpView.proRecommendListSuccess(generateList<ProductBean>(result.toString(),type))
            }
        })
    }

    //商品上下架数量统计接口
    fun detailCount(url: String){
        // Posts with no params. The reply carries only the three product counts.
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,null,object : NetworkCallbackImpl(true,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The counts are stored before proDetailCountSuccess, so they are already saved
                // when the view is notified.
                putSharedPreString("salingCount",result.optInt("salingCount").toString())
                putSharedPreString("underCount",result.optInt("underCount").toString())
                putSharedPreString("sellOutCount",result.optInt("sellOutCount").toString())
                mvpView.proDetailCountSuccess()
            }
        })
    }

    /**
     * Cancels pending requests under this presenter, the same object passed as the first argument
     * of every post call here.
     */
    override fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this@ProductPresenter)
    }

    //查询main信息 实现销售统计
    fun loadMainInfo(url: String,subCustomerId:String = "",begDate:String = "",endDate:String = "",isShowDialog:Boolean = true){
        // The params map is built only from non-empty fields. If none are set, null is passed
        // instead of an empty map.
        val params = HashMap<String,String>()
        if(!subCustomerId.isEmpty()){
            params["subCustomerId"] = subCustomerId
        }
        if(!begDate.isEmpty()){
            params["begDate"] = begDate+" 00:00:00"
        }
        if(!endDate.isEmpty()){
            params["endDate"] = endDate+" 23:59:59"
        }
        // Sends the same request as loadMainInfo1 and loadMainInfo2. Only where the parsed
        // ProductBean goes differs.
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,if(params.isEmpty()) null else params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<ProductBean>(){}.type
                mvpView.proMainOrderInfoSuccess(generateEntity<ProductBean>(result.toString(),type))
            }

            // Errors reported by the server call proDetailCountFailure. loadMainInfo1 shares this
            // failure hook.
            override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                super.successError(result, errorMsg, status)
                mvpView.proDetailCountFailure()
            }
        })
    }

    //查询main信息 实现商品排行  暂且区分用了
    fun loadMainInfo1(url: String,subCustomerId:String = "",begDate:String = "",endDate:String = "",isShowDialog:Boolean = true){
        // Same filters and date bounds as loadMainInfo. An empty map again becomes null.
        val params = HashMap<String,String>()
        if(!subCustomerId.isEmpty()){
            params["subCustomerId"] = subCustomerId
        }
        if(!begDate.isEmpty()){
            params["begDate"] = begDate+" 00:00:00"
        }
        if(!endDate.isEmpty()){
            params["endDate"] = endDate+" 23:59:59"
        }
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,if(params.isEmpty()) null else params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<ProductBean>(){}.type
                // The reply goes to proMainOrderInfoSuccess1, so the two loadMainInfo replies
                // reach different view methods.
                mvpView.proMainOrderInfoSuccess1(generateEntity<ProductBean>(result.toString(),type))
            }

            override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                super.successError(result, errorMsg, status)
                mvpView.proDetailCountFailure()
            }
        })
    }

    /**
     * Sends the same request as loadMainInfo, but with the dialog off by default, and the parsed
     * ProductBean goes to successCallback. There is no successError override, so server errors get
     * only the base handling and the caller gets no callback.
     */
    fun loadMainInfo2(url: String,subCustomerId:String = "",begDate:String = "",endDate:String = "",isShowDialog:Boolean = false,successCallback:(ProductBean) -> Unit){
        val params = HashMap<String,String>()
        if(!subCustomerId.isEmpty()){
            params["subCustomerId"] = subCustomerId
        }
        if(!begDate.isEmpty()){
            params["begDate"] = begDate+" 00:00:00"
        }
        if(!endDate.isEmpty()){
            params["endDate"] = endDate+" 23:59:59"
        }
        PUBLIC_NETWORK_MANAGER.post(this@ProductPresenter,url,if(params.isEmpty()) null else params,object : NetworkCallbackImpl(isShowDialog,getActivity()){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<ProductBean>(){}.type
                successCallback(generateEntity<ProductBean>(result.toString(),type))
            }
        })
    }
}
