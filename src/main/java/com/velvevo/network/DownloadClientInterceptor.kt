package com.velvevo.network

import com.velvevo.pub.DownloadFileType
import com.velvevo.pub.NetworkProgressListener
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Okio

/**
 * 下载拦截器：响应体经ProgressResponseBody写入path并回调进度
 */
class DownloadClientInterceptor(
    private val listener: NetworkProgressListener,
    private val path: String,
    private val fileType: DownloadFileType
) : Interceptor {

    /**
     * The whole body is read here, so the file is complete before the call's onResponse reports
     * success. The response goes on with an empty body of the same type.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body() ?: return response
        val progressBody = ProgressResponseBody(body, listener, path, fileType)
        progressBody.source().use { it.readAll(Okio.blackhole()) }
        return response.newBuilder().body(ResponseBody.create(body.contentType(), ByteArray(0))).build()
    }
}
