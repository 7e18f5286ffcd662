/*
 * Reads and updates the supplier commission rule through POST requests and hands each outcome to a
 * caller callback. Both calls register this presenter and its activity with NetworkCallbackImpl,
 * and isShowDialog defaults to false.
 */
package com.velvevo.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter2
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.showToast
import org.json.JSONObject

class SubsidiesRulePresenter: BasePresenter2() {
    /**
     * 获取佣金规则详情
     */
    fun getSubsidiesRule(isShowDialog:Boolean = false,successCallback:(SubsidiesRuleBean)->Unit) {
        // Sends no parameters, because the server works out which rule to return.
        PUBLIC_NETWORK_MANAGER.post(this,
            "https://appapi.example/supplier/queryProviderUserPercentageRule/",
            null,
            object :NetworkCallbackImpl(isShowDialog,getActivity()){
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The whole response object is turned back into text and built into a
                    // SubsidiesRuleBean.
                    successCallback(generateEntity<SubsidiesRuleBean>(result.toString(), SubsidiesRuleBean::class.java))
                }
            })
    }

    /**
     * 设置佣金规则
     */
    fun setSubsidiesRule(isShowDialog:Boolean = false,supplierId:String,productPercentageOfProviderUser:String,serviceAmountPercentageOfProviderUser:String,successCallback:()->Unit) {
        val map = HashMap<String,String>()
        // The map keys must match the server's field names, and the values are sent as given.
        map["supplierId"] = supplierId
        map["productPercentageOfProviderUser"] = productPercentageOfProviderUser
        map["serviceAmountPercentageOfProviderUser"] = serviceAmountPercentageOfProviderUser
        PUBLIC_NETWORK_MANAGER.post(this,
            "https://appapi.example/supplier/setProviderUserPercentageRule/",
            map,
            object :NetworkCallbackImpl(isShowDialog,getActivity()){
                override fun success() {
                    super.success()
                    // The toast is shown before the caller's callback runs.
                    showToast("设置成功！")
                    successCallback()
                }
            })
    }
}
