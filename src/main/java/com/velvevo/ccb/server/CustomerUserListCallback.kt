/*
 * Parses a successful user-list response from the whole JSON object as one page of CustomerBean
 * and passes it to the view's customerManagerListSuccess.
 */
package com.velvevo.ccb.server

import android.app.Activity
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.generateEntity
import org.json.JSONObject

class CustomerUserListCallback(private val presenter: CustomerPresenter, private val isShowDialog: Boolean, isShowLoading: Boolean, activity: Activity?) : NetworkCallbackImpl(isShowLoading, activity) {
    override fun successAny(result: JSONObject) {
        super.successAny(result)
        // MyCustomerUserListCallback reports through this same view method, so both lists arrive
        // at one handler.
        val type = CustomerUserListTypeToken().type
        presenter.mvpView.customerManagerListSuccess(generateEntity<PageDataBean<CustomerBean>>(result.toString(), type))
    }
}
