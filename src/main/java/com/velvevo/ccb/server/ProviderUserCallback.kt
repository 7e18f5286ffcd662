/*
 * Reads only the list array from a successful response, parses it into ProviderUserBean items and
 * hands them to the view's ProviderUserListSuccess.
 */
package com.velvevo.ccb.server

import android.app.Activity
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.showToast
import org.json.JSONObject

class ProviderUserCallback(private val presenter: CustomerPresenter, private val isShowDialog: Boolean, isShowLoading: Boolean, activity: Activity?) : NetworkCallbackImpl(isShowLoading, activity) {
    override fun successAny(result: JSONObject) {
        super.successAny(result)
        val type = ProviderUserTypeToken().type
        // optJSONArray gives null when list is absent or is not an array, so only a toast shows;
        // an empty array still goes on to generateList and the view.
        val array = result.optJSONArray("list")
        if (array == null) {
            showToast("没有查询到数据")
        } else {
            presenter.mvpView.ProviderUserListSuccess(generateList<ProviderUserBean>(array.toString(), type))
        }
    }
}
