/*
 * Turns a successful customer-list response into one page of CustomerBean entries by parsing the
 * whole JSON object, then hands that page to the presenter's view.
 */
package com.velvevo.ccb.server

import android.app.Activity
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.generateEntity
import org.json.JSONObject

class CustomerListCallback(private val presenter: CustomerPresenter, private val isShowDialog: Boolean, isShowLoading: Boolean, activity: Activity?) : NetworkCallbackImpl(isShowLoading, activity) {
    override fun successAny(result: JSONObject) {
        super.successAny(result)
        // The token subclass keeps PageDataBean's element type through erasure.
        val type = CustomerListTypeToken().type
        presenter.mvpView.customerListSuccess(generateEntity<PageDataBean<CustomerBean>>(result.toString(), type))
    }
}
