/*
 * Sends the message-page requests through the shared network manager. Each request uses a
 * NetworkCallbackImpl tied to this presenter's activity, with an optional dialog. Responses arrive
 * in successAny or successArray overrides, which call the super method first. They then parse the
 * JSON with Gson type tokens and pass the results to the caller's lambda. Marking everything read
 * and opening a detail also broadcast named refresh notifications through notifyReceivers.
 */
package com.velvevo.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter2
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateAny
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.notifyReceivers
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * 全部消息页面
 * */
class MessagePresenter : BasePresenter2() {


    /**
     * 设置全部消息为已读
     * */
    fun changeAllMsgReadStatus(url: String = "",isShowDialog:Boolean = false) {
        // The request carries no parameters, and url defaults to empty, so callers must pass the
        // endpoint themselves.
        PUBLIC_NETWORK_MANAGER.post(this, url, null, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                success()
                notifyReceivers("push_refresh_unread_size")
                notifyReceivers("NOTIFY_REFRESH_MAIN_FLIPPPER")
            }
        })
    }

    /**
     * 消息列表
     * */
    fun loadHomeMsgList(url: String, isShowDialog: Boolean = false, success: (List<MsgBean>) -> Unit) {
        PUBLIC_NETWORK_MANAGER.post(this, url, null, object : NetworkCallbackImpl(isShowDialog, activity) {


            override fun successArray(result: JSONArray) {
                super.successArray(result)
                // The anonymous TypeToken subclass keeps the generic List<MsgBean> type, which
                // erasure would otherwise drop before Gson sees it.
                val type = object : TypeToken<List<MsgBean>>() {}.type
                success(generateList(result.toString(), type))
            }
        })
    }


    /**
     * 消息列表
     * */
    fun loadMsgList(url: String, tagId: String = "", brandId: String = "", isShowDialog: Boolean = false
                    , pageIndex: Int, pageSize: String = "20"
                    , success: (pageDataBean: PageDataBean<MsgBean>, brandList: ArrayList<FlipperBrandBean>, showMarkAll: Boolean) -> Unit) {
        // Every value is sent as a string, and an empty tagId or brandId is still sent as an empty
        // field.
        val map = HashMap<String, String>()
        map["tagId"] = tagId
        map["brandId"] = brandId
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = pageSize

        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {


            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<PageDataBean<MsgBean>>() {}.type
                val datatype = object : TypeToken<ArrayList<FlipperBrandBean>>() {}.type
                // A missing or null unReadNum counts as 0. So showMarkAll is true when there are
                // no unread messages, and false for an unReadNum of 3.
                val unReadNum: Int = if (!result.isNull("unReadNum")) result.getInt("unReadNum") else 0
                // getJSONArray throws a JSONException if brandsInfo is absent, and the success
                // lambda is then never reached.
                val brandlist = result.getJSONArray("brandsInfo");
                // The whole object is parsed as the page bean, while the brand array is parsed
                // separately.
                val pageDateBean = generateEntity<PageDataBean<MsgBean>>(result.toString(), type)
                val brandlists = generateEntity<ArrayList<FlipperBrandBean>>(brandlist.toString(), datatype)
                success(pageDateBean, brandlists, unReadNum == 0)
            }
        })
    }

    /**
     * 消息详情
     * */
    fun msgDetail(isShowDialog: Boolean = true, id: String, success: (MsgBean) -> Unit) {
        val map = HashMap<String, String>()
        map["id"] = id
        // Unlike the other methods, this one uses a fixed endpoint and shows the dialog by
        // default.
        PUBLIC_NETWORK_MANAGER.post(this, "https://appapi.server.example/notice/noticeDetailById", map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                notifyReceivers("NOTIFY_REFRESH_MAIN_FLIPPPER")
                success(generateAny(result.toString(), MsgBean::class.java))
            }
        })
    }
}
