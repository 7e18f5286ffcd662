/*
 * Parses a successful sub-list response from the whole JSON object as one page of CustomerBean and
 * delivers it to the view's customerSubListSuccess.
 */
package com.velvevo.ccb.server

import android.app.Activity
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.generateEntity
import org.json.JSONObject

class CustomerSubListCallback(private val presenter: CustomerPresenter, private val isShowDialog: Boolean, isShowLoading: Boolean, activity: Activity?) : NetworkCallbackImpl(isShowLoading, activity) {
    override fun successAny(result: JSONObject) {
        super.successAny(result)
        // This is the same page type as in CustomerListCallback, captured by its own token class.
        val type = CustomerSubListTypeToken().type
        presenter.mvpView.customerSubListSuccess(generateEntity<PageDataBean<CustomerBean>>(result.toString(), type))
    }
}
