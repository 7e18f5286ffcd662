/*
 * Turns a raw server reply into calls on overridable hooks and, when a request fails, checks the
 * device's connectivity to choose a hint for the user. parseResponse reads "status" and "data",
 * then calls success, successArray, successAny or successError, and finally after(). Any exception
 * during parsing or in a hook goes to fail. A loading dialog is created at construction, shown by
 * before() and dismissed by each result hook. A file-level record of the last request answered
 * with status 4002 is shared by all instances and replayed after a silent login.
 */
package com.velvevo.http

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

import com.velvevo.business.common.LoginPresenter
import com.velvevo.business.common.LoginView
import com.velvevo.pub.NetworkCallback
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.LogUtil_e
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.PUBLIC_SESSION_ID
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.createNetworkDialog
import com.velvevo.pub.util.showToast
import com.symetor.server.util.createHintDialog

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private data class RequestRecord(val url: String, val params: Map<String, Any>?, val callback: NetworkCallback?)
/**
 * Only the most recent 4002 request is kept. Every instance writes and reads this one field.
 */
private lateinit var mRequestRecord4002: RequestRecord

/**
 * isShowDialog has effect only when an activity is given, because the dialog needs it.
 */
abstract class NetworkCallbackImpl constructor(isShowDialog: Boolean = true, val activity: Activity? = null) : NetworkCallback,
        LoginView {

    private val loginPresenter = LoginPresenter()

    override fun parseResponse(response: String?, responseHeaders: Map<String, List<String>>, any: Any?, url: String,
                               params: Map<String, Any>?, callback: NetworkCallback?, code: Int) {
        try {
            // An empty or null reply returns at once, so no hook and not after() is called.
            if (response.isNullOrEmpty()) return
            val json = JSONObject(response)
            val data = json.optJSONObject("data")
            val dataArray = json.optJSONArray("data")
            // A missing "status" reads as 0, so such a reply takes the success path.
            val status = json.optInt("status")
            if (status == 0) {
                if (dataArray == null) {
                    // The session id is stored with its cookie prefix. For example, id "abc"
                    // becomes "JSESSIONID=abc".
                    if (data != null && !data.isNull("jsessionid")) {
                        val id = data.optString("jsessionid")
                        if (id.isNotEmpty()) {
                            PUBLIC_SESSION_ID = "JSESSIONID=$id"
                        }
                    }
                    if (data == null) {
                        success()
                    } else if (data.length() == 1 && data.optJSONArray("list") != null) {
                        successArray(data.optJSONArray("list"))
                    } else {
                        successAny(data)
                    }
                } else {
                    successArray(dataArray)
                }
            } else {
                var msg = "状态异常!"
                if (!json.isNull("message")) {
                    msg = json.getString("message")
                }
                // Keep the request so it can be resent after a silent login
                if (status == 4002) {
                    // This is assigned before successError runs, because handle4002Error reads it
                    // there.
                    mRequestRecord4002 = RequestRecord(url, params, callback)
                }
                successError(data, msg, status)
            }
            // Not reached when parsing or a callback throws. The catch below reports the failure
            // through fail().
            after()
        } catch (e: Exception) {
            LogUtil_e(e)
            fail(e)
        }
    }

    override fun before() {
        dialog?.show()
    }

    override fun after() {

    }

    private var dialog: Dialog? = null

    /**
     * Set while a hint dialog is open so failures do not stack dialogs. The dialog's dismiss
     * listener clears it.
     */
    var isShowFailureHint: Boolean = false

    /**
     * This runs after dialog's null initializer above. Declaring dialog below this block would
     * reset it to null.
     */
    init {
        if (activity != null && isShowDialog) {
            dialog = createNetworkDialog(activity)
        }
    }

    override fun fail(t: Throwable?) {
        dismiss()

        val connectivityManager = PUBLIC_APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With no active network, fail returns without a hint. A null capabilities object
            // shows the no-internet hint.
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork ?: return)
                    ?: showFailureHint("网络不能上网，请连接可以上网的网络！").run { return }
            LogUtil_d("NetworkCallbackImpl", networkCapabilities.toString())
            // A network without the internet capability returns silently.
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return
            if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED) ||
                    !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
                showFailureHint("网络拥堵，请稍后重试或连接流畅的网络！").run { return }
            } else if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                showFailureHint("网络不能上网，请连接可以上网的网络！").run { return }
            } else if (t == null || t !is SocketTimeoutException) return
            showFailureHint("未收到服务响应，原因可能如下：\n\n1、网络缓慢，请连接流畅的网络；\n2、服务异常，请稍后重试。").run { return }
        } else {
            when (connectivityManager.activeNetworkInfo?.state ?: return) {
                NetworkInfo.State.UNKNOWN -> showFailureHint("网络不能上网，请连接可以上网的网络！").run { return }
                NetworkInfo.State.CONNECTING -> showFailureHint("网络连接中，请在确认网络连接成功后重新进入！").run { return }
                NetworkInfo.State.SUSPENDED -> showFailureHint("网络拥堵，请稍后重试或连接流畅的网络！").run { return }
                NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTING -> showFailureHint("网络断开，请重新连接网络！").run { return }
                else -> {
                }
            }
        }

        // Only pre-M devices reach this, and only when the network state is not one handled above,
        // such as CONNECTED.
        if (t == null) return
        if (t is UnknownHostException) {
            showFailureHint("网络不能上网，请连接可以上网的网络！")
        } else if (t is SocketTimeoutException) {
            showFailureHint("未收到服务响应，原因可能如下：\n\n1、网络缓慢，请连接流畅的网络；\n2、网络不能上网，请连接可以上网的网络；\n3、服务异常，请稍后重试。")
        }
    }

    override fun success() {
        // Subclasses that override these hooks must call super, or the loading dialog stays open.
        dialog?.dismiss()
    }

    @Throws(JSONException::class)
    override fun successAny(result: JSONObject) {
        dialog?.dismiss()
    }

    override fun successArray(result: JSONArray) {
        dialog?.dismiss()
    }

    override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
        dialog?.dismiss()
        when (status) {
            // Status 4002 triggers a silent login instead of showing the server message.
            4002 -> handle4002Error()
            else -> if (activity != null) createMsgDialog(activity, "温馨提示", errorMsg, false) else showToast(errorMsg)
        }
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    private fun handle4002Error() {
        loginPresenter.attachView(this, activity)
        // The record is copied now, so a later 4002 that overwrites the shared field cannot change
        // what this retry posts.
        val record = mRequestRecord4002
        loginPresenter.silentLogin("https://appapi.shop.example/user/login/", true, {
            // The original callback is passed again, so the replayed reply is parsed by the same
            // handler.
            PUBLIC_NETWORK_MANAGER.post(null, record.url, record.params, record.callback)
        })
    }

    private fun showFailureHint(hint: String) {
        if (activity != null) {
            if (isShowFailureHint) return
            isShowFailureHint = true
            createHintDialog(activity, content = hint, dismissListener = DialogInterface.OnDismissListener { isShowFailureHint = false })
        } else {
            // Without an activity there is no throttle, and each failure shows a toast.
            showToast(hint)
        }
    }

}
