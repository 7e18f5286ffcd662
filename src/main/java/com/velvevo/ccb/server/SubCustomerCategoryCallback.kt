/*
 * Overrides successArray rather than successAny, so it receives the response as a JSONArray,
 * parses it into CustomerBean items and passes them to the view's CatetorySelectSuccess.
 */
package com.velvevo.ccb.server

import android.app.Activity
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.util.generateList
import org.json.JSONArray

class SubCustomerCategoryCallback(private val presenter: CustomerPresenter, private val isShowDialog: Boolean, isShowLoading: Boolean, activity: Activity?) : NetworkCallbackImpl(isShowLoading, activity) {
    override fun successArray(result: JSONArray) {
        super.successArray(result)
        val type = SubCustomerCategoryTypeToken().type
        presenter.mvpView.CatetorySelectSuccess(generateList<CustomerBean>(result.toString(), type))
    }
}
