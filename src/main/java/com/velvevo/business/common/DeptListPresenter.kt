/*
 * Fetches department lists for a DeptListView in three ways: a plain list request, a condition
 * search, and paged loading. Each is posted through PUBLIC_NETWORK_MANAGER with this presenter as
 * the tag. Every success path turns the response JSONObject back into a string and runs it through
 * parseData, so all three hand the view the same PageDataBean<DeptBean> shape. Only deptList and
 * loadMore report failures to the view.
 */
package com.velvevo.business.common

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class DeptListPresenter : BasePresenter<DeptListView>() {

    fun deptList(url: String, isShowDialog: Boolean = true) {
        PUBLIC_NETWORK_MANAGER.post(this, url, null, object : NetworkCallbackImpl(isShowDialog, activity) {

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.deptListFailure()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.deptListSuccess(parseData(result.toString()))
            }

        })

    }

    fun search(url: String, condition: String) {
        val params = HashMap<String, String>()
        params["condition"] = condition
        // The callback keeps its default dialog setting, and there is no fail override here, so a
        // failed search calls no view method.
        PUBLIC_NETWORK_MANAGER.post(this, url, params, object : NetworkCallbackImpl(activity = activity) {

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.searchSuccess(parseData(result.toString()))
            }
        })
    }

    fun loadMore(url: String, condition: String, pageIndex: String) {
        val params = HashMap<String, String>()
        params["condition"] = condition
        params["pageIndex"] = pageIndex
        // Only false is passed, so no activity reaches this callback, and a failure is reported
        // through loadFail.
        PUBLIC_NETWORK_MANAGER.post(this, url, params, object : NetworkCallbackImpl(false) {

            override fun fail(t: Throwable?) {
                super.fail(t)
                mvpView.loadFail()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.loadSuccess(parseData(result.toString()))
            }
        })

    }


    internal fun parseData(str: String): PageDataBean<DeptBean> {
        // An anonymous TypeToken subclass keeps the full generic type PageDataBean<DeptBean>,
        // which a plain class literal would lose to erasure, so the type given to generateEntity
        // still carries the DeptBean element type.
        val type = object : TypeToken<PageDataBean<DeptBean>>() {

        }.type
        return generateEntity<PageDataBean<DeptBean>>(str, type)
    }

}
