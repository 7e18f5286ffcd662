/*
 * Delivers the result of a request() call to its NetworkCallback on the main thread. A cancelled
 * call gets only after(), a failure gets fail() then after(), and a response with a non-empty body
 * goes to parseResponse before after(). Each path that is not cancelled then clears the request's
 * duplicate-tracking entry.
 */
package com.velvevo.network

import com.velvevo.network.NetworkManagerImpl2.checkIsCancel
import com.velvevo.network.NetworkManagerImpl2.mMainHandler
import com.velvevo.network.NetworkManagerImpl2.mTag
import com.velvevo.network.NetworkManagerImpl2.removeUrlKey
import com.velvevo.pub.NetworkCallback
import com.velvevo.pub.NetworkInfo
import com.velvevo.pub.util.LogUtil_d
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class RequestCallback(private val callback: NetworkCallback?, private val any: Any?, private val networkInfo: NetworkInfo) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        mMainHandler.post {
            LogUtil_d(mTag, "fail-网络请求失败")
            if (checkIsCancel(call, callback)) return@post
            callback?.fail(e)
            callback?.after()
            removeUrlKey(any, networkInfo.url, networkInfo.params)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val body = try {
            // The body is read and the response closed here on OkHttp's worker thread, since
            // string() does blocking I/O; a read error is handled as a failure.
            response.use { it.body()?.string() }
        } catch (e: IOException) {
            onFailure(call, e)
            return
        }
        mMainHandler.post {
            LogUtil_d(mTag, "success-收到网络响应")
            if (checkIsCancel(call, callback)) return@post
            body?.takeIf { it.isNotEmpty() }?.let { bodyString ->
                LogUtil_d(mTag, "success-网络响应内容不为空")
                val responseHeaders = response.headers().toMultimap()
                callback?.parseResponse(bodyString, responseHeaders, any, networkInfo.url, networkInfo.params, callback, response.code())
            }
            callback?.after()
            removeUrlKey(any, networkInfo.url, networkInfo.params)
        }
    }
}
