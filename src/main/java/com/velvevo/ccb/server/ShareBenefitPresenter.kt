/*
 * Fetches share-benefit data with HTTP POST requests and hands the parsed lists to the attached
 * view. Each method builds a string form map and posts it through PUBLIC_NETWORK_MANAGER with a
 * callback tied to the presenter's activity. When the response is a JSON array, Gson parses it and
 * the matching view method is called. Only successArray is overridden, so every other outcome
 * falls to NetworkCallbackImpl's own handling.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateList
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import java.util.HashMap

class ShareBenefitPresenter : BasePresenter<ShareBenefitView>() {

    /**
     * isShowDialog is passed on to NetworkCallbackImpl, while shareBenefitDetail always passes
     * true.
     */
    fun shareBenefitList(url: String, start: String, end: String, isShowDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["begDate"] = start
        map["endDate"] = end
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successArray(result: JSONArray) {
                // The base handling runs first, before the view gets the list.
                super.successArray(result)
                // An anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds ShareBenefitBean items.
                val type = object :TypeToken<List<ShareBenefitBean>>(){} .type
                mvpView.shareBenefitListSuccess(generateList<ShareBenefitBean>(result.toString(), type) as ArrayList<ShareBenefitBean>)
            }
        })


    }

    /**
     * bizType defaults to "-1" and is sent under the key bizDate.
     */
    fun shareBenefitDetail(url: String, relaType: String, bizType: String = "-1") {
        val map = HashMap<String, String>()
        map["bizDate"] = bizType
        map["relaType"] = relaType
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successArray(result: JSONArray) {
                super.successArray(result)
                val type = object :TypeToken<List<ShareBenefitDetailBean>>(){} .type
                mvpView.shareBenefitDetailSuccess(generateList(result.toString(), type))
            }
        })
    }

}
