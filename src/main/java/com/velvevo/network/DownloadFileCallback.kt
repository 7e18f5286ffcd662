/*
 * Relays a file download's outcome to a NetworkProgressListener on the main thread, then clears
 * the request's duplicate-tracking entry in NetworkManagerImpl2 so the same url and params can be
 * requested again. A cancelled call is only logged and the listener hears nothing.
 */
package com.velvevo.network

import com.velvevo.network.NetworkManagerImpl2.mMainHandler
import com.velvevo.network.NetworkManagerImpl2.mTag
import com.velvevo.network.NetworkManagerImpl2.removeUrlKey
import com.velvevo.pub.NetworkInfo
import com.velvevo.pub.NetworkProgressListener
import com.velvevo.pub.util.LogUtil_d
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class DownloadFileCallback(private val listener: NetworkProgressListener, private val any: Any?, private val networkInfo: NetworkInfo) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        mMainHandler.post {
            LogUtil_d(mTag, "fail-下载文件的网络请求失败")
            if (call.isCanceled()) {
                LogUtil_d(mTag, "下载文件的网络请求已经被取消!")
            } else {
                listener.onFail()
                removeUrlKey(any, networkInfo.url, networkInfo.params)
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        mMainHandler.post {
            LogUtil_d(mTag, "success-下载文件的网络请求收到网络响应")
            if (call.isCanceled()) {
                LogUtil_d(mTag, "下载文件的网络请求已经被取消!")
            } else {
                // Any response counts as success, whatever its status code, and the listener
                // receives no response data from this class.
                listener.onSuccess()
                removeUrlKey(any, networkInfo.url, networkInfo.params)
            }
        }
    }
}
