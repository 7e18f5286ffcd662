/*
 * Parses a successful response into one page of CustomerBean and gives it to the caller's success
 * function instead of the presenter's view, so each caller chooses how to handle it.
 */
package com.velvevo.ccb.server

import android.app.Activity
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.generateEntity
import org.json.JSONObject

class StandardAwardListCallback(private val presenter: CustomerPresenter, private val success: (entity: PageDataBean<CustomerBean>) -> Unit, private val isShowDialog: Boolean, isShowLoading: Boolean, activity: Activity?) : NetworkCallbackImpl(isShowLoading, activity) {
    override fun successAny(result: JSONObject) {
        super.successAny(result)
        // success is invoked only after super.successAny returns.
        val type = StandardAwardListTypeToken().type
        success(generateEntity<PageDataBean<CustomerBean>>(result.toString(), type))
    }
}
