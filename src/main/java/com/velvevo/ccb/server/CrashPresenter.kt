/*
 * Posts form maps for paged crash records, a bank list, a crash-out request and an account lookup
 * through the shared network manager, then parses each successful JSON reply into typed beans with
 * generateEntity. Object replies arrive in successAny and array replies in successArray, and each
 * first calls the base implementation. Results go to the attached CrashView, except the account
 * lookup, which hands its bean to a caller-supplied lambda.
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
import java.util.HashMap

const val NOTIFY_BANK_LIST = "NOTIFY_BANK_LIST"

class CrashPresenter : BasePresenter<CrashView>() {

    /**
     * Page and size are sent as decimal strings, and each date bound is widened to a whole day:
     * begDate d and endDate e become "d 00:00:00" and "e 23:59:59", so both end days are fully
     * included.
     */
    fun getCrashList(url: String, page:Int = 1, pageSize:Int = 20,begDate:String, endDate:String, isShowDialog: Boolean = true) {
        var map = HashMap<String, String>()
        map["pageIndex"] = "$page"
        map["pageSize"] = "$pageSize"
        map["begDate"] =begDate + " 00:00:00"
        map["endDate"] = endDate + " 23:59:59"
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, getActivity()) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDatasBean<CrashBean>>() {}.type
                // A view must still be attached when the reply arrives, because the !! throws if
                // mvpView is null.
                mvpView!!.getCrashListSuccess(generateEntity(result.toString(), type))
            }
        })
    }
    fun getCrashHistoryList(url: String, page:Int = 1, pageSize:Int = 20,begDate:String, endDate:String, status:String,isShowDialog: Boolean = true) {
        var map = HashMap<String, String>()
        map["pageIndex"] = "$page"
        map["pageSize"] = "$pageSize"
        // The dates are sent only when both are non-empty, so if either is blank neither key is
        // added and only paging and status filter the history.
        if(begDate.isNotEmpty()&&endDate.isNotEmpty()) {
            map["begDate"] = begDate + " 00:00:00"
            map["endDate"] = endDate + " 23:59:59"
        }
        map["status"] = status
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, getActivity()) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDataBean<CrashBean>>() {}.type
                mvpView!!.getCrashHistoryListSuccess(generateEntity(result.toString(), type))
            }
        })
    }

    fun crashBankList(url: String,isShowDialog: Boolean = true ) {
        PUBLIC_NETWORK_MANAGER.post(this, url, null, object : NetworkCallbackImpl(isShowDialog,getActivity()) {
            // The bank list comes back as a JSON array, so this overrides successArray rather than
            // successAny.
            override fun successArray(result: JSONArray) {
                super.successArray(result)
                val type = object : TypeToken<List<BankBean>>() {}.type
                mvpView!!.getCrashBankListSuccess(generateEntity(result.toString(), type))
            }
        })
    }

    fun commitCrashOut(url: String, bankNo:String, amount: String, bankCardPro: String,bankName: String) { //提现
        var map = HashMap<String, String>()
        map["bankNo"]=bankNo
        map["amount"]=amount
        map["bankCardPro"]=bankCardPro
        map["bankName"]=bankName
        // The loading dialog is always shown because this method has no isShowDialog parameter,
        // and the reply body is ignored beyond signalling success.
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, getActivity()) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)

                mvpView!!.getCrashOutSuccess()
            }
        })
    }
    fun getDistaccount(url: String,isShowDialog: Boolean = true,success: (bean: BalanceInfoBean) -> Unit) { //提现时查询账户信息
        PUBLIC_NETWORK_MANAGER.post(this, url, null, object : NetworkCallbackImpl(isShowDialog,getActivity()) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<BalanceInfoBean>() {}.type
                // The parsed bean goes to the lambda rather than the view, so each caller chooses
                // its own handler.
                success(generateEntity(result.toString(), type))
            }
        })
    }
}
