/*
 * Queries summary rows over a date range and detail rows for one date, delivering each as a list
 * to the view. Each method puts its dates into a string map, posts it through the shared network
 * manager, and on an array response parses the JSON with Gson before calling the matching view
 * method.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateList
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

class PFGoodsPresenter : BasePresenter<PFGoodsView>() {
    fun pfGoodsList(url: String, start: String, end: String, isShowDialog: Boolean = true) {
        val map = HashMap<String, String>()
        // The start and end strings are sent unchanged under the begDate and endDate keys.
        map["begDate"] = start
        map["endDate"] = end
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successArray(result: JSONArray) {
                super.successArray(result)
                // The anonymous TypeToken subclass keeps the generic List element type, which
                // erasure would otherwise drop.
                val type = object : TypeToken<List<PFGoodsBean>>() {}.type
                mvpView.pfGoodsListSuccess(generateList<PFGoodsBean>(result.toString(), type) as ArrayList<PFGoodsBean>)
            }
        })
    }

    fun pfGoodsDetail(url: String, date: String, isShowDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["bizDate"] = date
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successArray(result: JSONArray) {
                // The base handler runs first, before the parsed list is delivered.
                super.successArray(result)
                val type = object : TypeToken<List<PFGoodsDetailBean>>() {}.type
                mvpView.pfGoodsDetailSuccess(generateList(result.toString(), type))
            }
        })
    }
}
