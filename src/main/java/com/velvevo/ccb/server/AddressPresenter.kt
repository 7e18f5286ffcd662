/*
 * Posts address-book requests (list, single fetch, delete, add or edit) as string form maps
 * through the shared network manager and reports success to the attached AddressView. Each method
 * builds a fresh HashMap and posts it with this presenter and its activity. Its success callback
 * then either parses the JSON with Gson type tokens or just signals completion.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.notifyReceivers
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class AddressPresenter : BasePresenter<AddressView>() {


    fun getAddressList(url: String, subCustomerId: String, pageSize: Int = Integer.MAX_VALUE, isShowDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["pageIndex"] = pageSize.toString()
        map["subCustomerId"] = subCustomerId
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(isShowDialog, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // Only the "list" array is taken from the response; it is turned back into a JSON
                // string and parsed as List<AddressBean>.
                val array = result.optJSONArray("list")
                // The anonymous TypeToken subclass keeps the generic List<AddressBean> type, which
                // erasure would drop from a plain class literal.
                val listType = object : TypeToken<List<AddressBean>>() {

                }.type
                mvpView.addressListSuccess(generateEntity<List<AddressBean>>(array.toString(), listType))

            }
        })

    }


    fun addressInfo(url: String, id: String) {
        val map = HashMap<String, String>()
        map["id"] = id
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val listType = object : TypeToken<AddressBean>() {

                }.type
                // The whole response object, not a nested field, is parsed as one AddressBean.
                mvpView.addressInfoSuccess(generateEntity<AddressBean>(result.toString(), listType))
            }
        })
    }

    fun addressDelet(url: String, id: String) {
        val map = HashMap<String, String>()
        map["id"] = id
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun success() {
                super.success()
                // Sends the "change_order_detail" broadcast before the view hears that the delete
                // succeeded.
                notifyReceivers("change_order_detail")
                mvpView.addressDeletSuccess()
            }
        })
    }

    fun addressAddOrEdit(url: String, id: String, subCustomerId: String, receiver: String, receiveMobilePhone: String, receiveTelePhone: String, receiveRegionId: String, receiveAddress: String, isDefault: String) {
        val map = HashMap<String, String>()
        // A non-empty id marks an edit and sends only id; an empty id marks a new address and
        // sends subCustomerId instead, so the two are never both sent.
        if (id.isNotEmpty()) {
            map["id"] = id
        } else {
            map["subCustomerId"] = subCustomerId
        }
        map["receiver"] = receiver
        map["receiveMobilePhone"] = receiveMobilePhone
        map["receiveTelePhone"] = receiveTelePhone
        map["receiveRegionId"] = receiveRegionId
        map["receiveAddress"] = receiveAddress
        map["isDefault"] = isDefault
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            // Both success hooks report the same save result, so the view is notified whichever
            // one the callback invokes.
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.addressSaveSuccess()
            }

            override fun success() {
                super.success()
                mvpView.addressSaveSuccess()
            }
        })
    }
}
