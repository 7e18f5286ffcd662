/*
 * On a successful commit the response body is not read; the callback only tells the presenter's
 * view through customerManagerAddSuccess.
 */
package com.velvevo.ccb.server

import android.app.Activity
import com.velvevo.http.NetworkCallbackImpl
import org.json.JSONObject

class CustomerUserCommitCallback(private val presenter: CustomerPresenter, private val isShowDialog: Boolean, isShowLoading: Boolean, activity: Activity?) : NetworkCallbackImpl(isShowLoading, activity) {
    override fun successAny(result: JSONObject) {
        super.successAny(result)
        presenter.mvpView.customerManagerAddSuccess()
    }
}
