/*
 * Switches the active store: both public entry points post the chosen id as supplierId and differ
 * only in whether the dialog is shown. A success stores the id as sp_store_id. It then copies each
 * non-null store name, service flag, cart count, service phone and OSS setting into shared
 * preferences before notifying the view. LoginPresenter later reads sp_store_id for 4002 retries
 * and SP_STORE_IS_SERVICE at logout.
 */
package com.velvevo.business.common

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.putSharedPreString
import org.json.JSONObject

/**
 * 类功能描述：选择部门 presenter
 */
class SelectDeptPresenter : BasePresenter<SelectDeptView>() {

    /**
     * No dialog, since flag defaults to false.
     */
    fun silentSelectDept(url: String, id: String) {
        selectDept(url, id)
    }

    fun highProfileSelectDept(url: String, id: String) {
        selectDept(url, id, true)
    }

    private fun selectDept(url: String, id: String, flag: Boolean = false) {
        val params = HashMap<String, String>()
        params["supplierId"] = id
        PUBLIC_NETWORK_MANAGER.post(this, url, params, object : NetworkCallbackImpl(flag, activity) {

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // sp_store_id is written first and unconditionally, so the id is saved even when
                // every other key is missing.
                putSharedPreString("sp_store_id", id)

                // Each field is copied only when present and non-null, so a missing key keeps the
                // value stored for the previously selected store.
                if (!result.isNull(SP_ACCOUNT_COMPANY)) {
                    putSharedPreString("sp_store_name", result.optString(SP_ACCOUNT_COMPANY))
                }
                if (!result.isNull("service")) {
                    putSharedPreString("SP_STORE_IS_SERVICE", result.optString("service"))
                }
                if (!result.isNull("totalQty")) {
                    putSharedPreString("sp_cart_num", result.optString("totalQty"))
                }
                if (!result.isNull("supplierTotalQty")) {
                    putSharedPreString("sp_cart_ds_num", result.optString("supplierTotalQty"))
                }
                if (!result.isNull("specialTotalQty")) {
                    putSharedPreString("sp_cart_sc_num", result.optString("specialTotalQty"))
                }
                if (!result.isNull("serviceTelPhone")) {
                    putSharedPreString("SP_SERVER_PHONE", result.optString("serviceTelPhone"))
                }
                if (!result.isNull("ossAccessKeyId")) {
                    putSharedPreString("accessKeyId", result.optString("ossAccessKeyId"))
                }
                if (!result.isNull("ossAccessKeySecret")) {
                    putSharedPreString("accessKeySecret", result.optString("ossAccessKeySecret"))
                }
                if (!result.isNull("ossEndpoint")) {
                    putSharedPreString("endpoint", result.optString("ossEndpoint"))
                }
                if (!result.isNull("ossBucketName")) {
                    putSharedPreString("bucketName", result.optString("ossBucketName"))
                }
                if (!result.isNull("ossImgUrl")) {
                    putSharedPreString("ossImgUrl", result.optString("ossImgUrl"))
                }
                if (!result.isNull("ossUploadPath")) {
                    putSharedPreString("ossUploadPath", result.optString("ossUploadPath"))
                }
                if (!result.isNull("ossCustomerUploadPath")) {
                    putSharedPreString("ossCustomerUploadPath", result.optString("ossCustomerUploadPath"))
                }
                // The view is told only on success; with no failure override, a failed switch
                // calls no view method.
                mvpView.selectDeptSuccess()
            }
        })
    }

    /**
     * Cancels any pending selection request tagged with this presenter.
     */
    override fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }

}


/**
 * Values match the literal keys selectDept writes.
 */
const val SP_STORE_IS_SERVICE = "SP_STORE_IS_SERVICE"
const val SP_SERVER_PHONE = "SP_SERVER_PHONE"
const val SP_OSS_ACCESS_KEY_ID = "accessKeyId"
const val SP_OSS_ACCESS_KEY_SECRET = "accessKeySecret"
const val SP_OSS_END_POINT = "endpoint"
const val SP_OSS_BUCKET_NAME = "bucketName"
const val SP_OSS_UPLOAD_URL = "ossImgUrl"

/***不含客户编码的地址 */
const val SP_OSS_UPLOAD_PATH = "ossUploadPath"

/***含客户编码的地址 */
const val SP_OSS_CUSTOMER_UPLOAD_PATH = "ossCustomerUploadPath"
