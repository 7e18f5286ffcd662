/*
 * Builds OkHttp requests from a method, body type, url, params and headers, and enqueues them on a
 * shared client, with results posted to the main thread by RequestCallback or
 * DownloadFileCallback. Each request first goes through createNetworkInfo, which adds fixed
 * headers and may redirect the host. It then passes the registered filters, and any filter can
 * drop it silently. Calls made with a non-null tag object are recorded in mTagCall under a key
 * built from url and params. addUrlKey refuses a second identical call under the same tag until
 * the callbacks' removeUrlKey clears the key, and cancelTag or cancelSingleTag cancel the recorded
 * calls.
 */
package com.velvevo.network

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.collection.ArrayMap
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.BasePresenter2
import com.velvevo.pub.DownloadFileType
import com.velvevo.pub.NetworkCallback
import com.velvevo.pub.NetworkFilter
import com.velvevo.pub.NetworkInfo
import com.velvevo.pub.NetworkManager
import com.velvevo.pub.NetworkProgressListener
import com.velvevo.pub.NetworkRequestBodyType
import com.velvevo.pub.NetworkRequestBodyType.NETWORK_REQUEST_BODY_FORM
import com.velvevo.pub.NetworkRequestBodyType.NETWORK_REQUEST_BODY_JSON
import com.velvevo.pub.NetworkRequestBodyType.NETWORK_REQUEST_BODY_NULL
import com.velvevo.pub.NetworkRequestBodyType.NETWORK_REQUEST_MULTIPART_BODY_FORM
import com.velvevo.pub.NetworkRequestMethod
import com.velvevo.pub.NetworkRequestMethod.NETWORK_REQUEST_DELETE
import com.velvevo.pub.NetworkRequestMethod.NETWORK_REQUEST_GET
import com.velvevo.pub.NetworkRequestMethod.NETWORK_REQUEST_HEAD
import com.velvevo.pub.NetworkRequestMethod.NETWORK_REQUEST_PATCH
import com.velvevo.pub.NetworkRequestMethod.NETWORK_REQUEST_POST
import com.velvevo.pub.NetworkRequestMethod.NETWORK_REQUEST_PUT
import com.velvevo.pub.UploadFileType
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_APP_VERSION
import com.velvevo.pub.util.PUBLIC_IS_LOG
import com.velvevo.pub.util.PUBLIC_SESSION_ID
import com.velvevo.pub.util.hashByString
import com.velvevo.pub.util.mapToString
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

object NetworkManagerImpl2 : NetworkManager {

    internal val mTag: String = NetworkManagerImpl2.javaClass.simpleName
    /**
     * Shared with the callback classes, which post every result through it so listeners and
     * callbacks always run on the main thread.
     */
    internal val mMainHandler = Handler(Looper.getMainLooper())

    //网络请求的过滤器
    private val mFilterList = ArrayList<NetworkFilter>()

    /**
     * Base client for ordinary requests, with 60-second read, connect and write timeouts;
     * downloadFile derives its own client from this one.
     */
    internal val mOkHttpClient = OkHttpClient.Builder()
        .readTimeout(60000L, TimeUnit.MILLISECONDS)
        .connectTimeout(60000L, TimeUnit.MILLISECONDS)
        .writeTimeout(60000L, TimeUnit.MILLISECONDS)
        .addInterceptor(getLogInterceptor())// 添加日志拦截器，用于tag过滤查看网络请求响应结果
        .build()

    //记录每个函数在请求网络，接口唯一标识与请求的关系
    //适合每个函数可能会多次在网络请求的情况
    private val mTagCall = ArrayMap<Any, ArrayMap<String, Call>>()

    /**
     * 日志拦截器，
     * @see com.velvevo.network.NetworkLogger
     */
    private fun getLogInterceptor(): Interceptor {
        // 拦截日志打印
        val loggingInterceptor = HttpLoggingInterceptor(NetworkLogger(PUBLIC_IS_LOG))
        // BODY level makes the interceptor log headers and bodies of both request and response;
        // whether anything is printed is left to NetworkLogger, which receives PUBLIC_IS_LOG.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return loggingInterceptor
    }

    /**
     * 取消该tag标识中的所有网络请求
     */
    override fun cancelTag(any: Any) {
        val arrayMap = mTagCall[any]
        arrayMap?.forEach { (_, call) ->
            LogUtil_d(mTag, "取消[" + any + "]中所有的网络请求")
            // Cancelled calls still reach their callbacks, which see isCanceled() and skip the
            // result; for RequestCallback only after() then runs.
            call.cancel()
        }
        // With the whole tag entry gone, later removeUrlKey calls for these requests find nothing,
        // and new requests under the same tag start a fresh map.
        mTagCall.remove(any)
    }

    /**
     * 取消 该tag表示中唯一的单个网络请求
     */
    override fun cancelSingleTag(any: Any, key: String) {
        val arrayMap = mTagCall[any]
        arrayMap?.let {
            val call = it[key]
            if (call != null) {
                LogUtil_d(mTag, "取消requestKey为[" + key + "]的网络请求")
                call.cancel()
                // Only this key is removed; the tag's map stays even when it becomes empty, and
                // addUrlKey simply reuses it.
                it.remove(key)
            }
        }
    }

    /**
     * 新增一个网络请求拦截器
     */
    override fun addNetworkFilter(filter: NetworkFilter) {
        // Each filter is kept once, compared with equals, and filter() runs them in insertion
        // order.
        if (!mFilterList.contains(filter)) {
            mFilterList.add(filter)
        }
    }

    /**
     * 清除所有的网络请求拦截器
     */
    override fun clearAllNetworkFilter() {
        mFilterList.clear()
    }

    override fun get(
        any: Any?,
        url: String,
        params: Map<String, Any>?,
        callback: NetworkCallback?,
        headers: Map<String, Any>?
    ) {
        // GET takes no body, so params travel in the query string through appendUrlParams.
        request(
            NETWORK_REQUEST_GET,
            NETWORK_REQUEST_BODY_NULL,
            any,
            url,
            params,
            callback = callback,
            headers = headers
        )
    }

    override fun post(
        any: Any?,
        url: String,
        params: Map<String, Any>?,
        callback: NetworkCallback?,
        headers: Map<String, Any>?
    ) {
        // Sends a form-encoded body in which every param value becomes its toString().
        request(
            NETWORK_REQUEST_POST,
            NETWORK_REQUEST_BODY_FORM,
            any,
            url,
            params,
            callback = callback,
            headers = headers
        )
    }

    override fun postJson(
        any: Any?,
        url: String,
        params: Map<String, Any>?,
        callback: NetworkCallback?,
        headers: Map<String, Any>?
    ) {
        // The JSON body comes from mapToString over params; null or empty params send an empty
        // string with the JSON content type.
        request(
            NETWORK_REQUEST_POST,
            NETWORK_REQUEST_BODY_JSON,
            any,
            url,
            params,
            callback = callback,
            headers = headers
        )
    }

    override fun downloadFile(
        any: Any?,
        url: String,
        listener: NetworkProgressListener,
        path: String,
        fileType: DownloadFileType,
        headers: Map<String, Any>?,
        params: Map<String, Any>?
    ) {
        // Uses the same header and filter steps as request(), but the call gets its own client and
        // DownloadFileCallback, and no before() or after() is called.
        val networkInfo = createNetworkInfo(url, params, headers)
        val intercept = filter(any, networkInfo)
        if (intercept) {
            return
        }
        // newBuilder keeps the base client's settings and logging interceptor; the 10-minute
        // timeouts replace the 60-second ones, and DownloadClientInterceptor is added as a network
        // interceptor with the listener, path and file type.
        val mClient = mOkHttpClient.newBuilder()
            .readTimeout(10, TimeUnit.MINUTES)
            .connectTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(10, TimeUnit.MINUTES)
            .addNetworkInterceptor(DownloadClientInterceptor(listener, path, fileType))
            .build()
        // No method is set, so the builder's default GET applies and params go into the query
        // string.
        val call =
            mClient.newCall(createRequestHeader(networkInfo.header).url(appendUrlParams(networkInfo.url, networkInfo.params)).build())
        // A duplicate download (same tag, url and params still in flight) is built but never
        // enqueued, and the listener hears nothing.
        val isRequest = addUrlKey(any, networkInfo.url, networkInfo.params, call)
        if (isRequest) {
            call.enqueue(DownloadFileCallback(listener, any, networkInfo))
        }
    }

    /**
     * （大多使用于）单文件上传
     */
    override fun uploadFile(
        any: Any?,
        url: String,
        params: Map<String, Any>?,
        uploadFileType: UploadFileType,
        uploadFile: Pair<String, File>,
        callback: NetworkCallback?,
        headers: Map<String, Any>?
    ) {
        // Always a multipart POST: params become text parts, and uploadFile.first names the file
        // part.
        request(
            NETWORK_REQUEST_POST,
            NETWORK_REQUEST_MULTIPART_BODY_FORM,
            any,
            url,
            params,
            uploadFileType,
            uploadFile,
            callback,
            headers
        )
    }

    /**
     * @param   [methodNetwork] 请求方式
     * @param   [requestBodyType] RequestBody的类型
     * @param   [any] 标识，事件重复发起与取消网络请求［for TagKey］
     * @param   [url] 网络请求的url
     * @param   [params] 网络请求的参数集合
     * @param   [uploadFileType] uploadFile的文件类型，此参数仅用于NetworkRequestBodyType.NETWORK_REQUEST_MULTIPART_BODY_FORM
     * @param   [uploadFile] <恒定文件名称（或文件匹配规则）, 文件>，此参数仅用于NetworkRequestBodyType.NETWORK_REQUEST_MULTIPART_BODY_FORM
     * @param   [callback] 网络请求结束的响应回调，response与error [for back]
     * @param   [headers] 添加请求头
     */
    override fun request(
        methodNetwork: NetworkRequestMethod,
        requestBodyType: NetworkRequestBodyType,
        any: Any?,
        url: String,
        params: Map<String, Any>?,
        uploadFileType: UploadFileType,
        uploadFile: Pair<String, File>?,
        callback: NetworkCallback?,
        headers: Map<String, Any>?
    ) {
        // Headers are merged and the url possibly rewritten before the filters run, so filters see
        // what would actually be sent.
        val networkInfo = createNetworkInfo(url, params, headers)
        val intercept = filter(any, networkInfo)
        // A filtered request returns with no callback at all: neither before() nor after() runs.
        if (intercept) {
            return
        }

        val request = createRequestHeader(networkInfo.header)
        when (methodNetwork) {
            // GET and HEAD carry params in the query string; the methods below send the bare url
            // and put params, if any, in the body.
            NETWORK_REQUEST_GET, NETWORK_REQUEST_HEAD -> {
                request.method(methodNetwork.methodName(), null)
                    .url(appendUrlParams(networkInfo.url, networkInfo.params))
            }
            NETWORK_REQUEST_POST, NETWORK_REQUEST_DELETE, NETWORK_REQUEST_PATCH, NETWORK_REQUEST_PUT -> {
                when (requestBodyType) {
                    NETWORK_REQUEST_BODY_NULL -> {
                        // request.delete() sends DELETE with OkHttp's empty body.
                        if (methodNetwork == NETWORK_REQUEST_DELETE) {
                            request.delete().url(networkInfo.url)
                        }else{
                            request.method(methodNetwork.methodName(), null).url(networkInfo.url)
                        }
                    }
                    NETWORK_REQUEST_BODY_FORM -> {
                        val formBody = FormBody.Builder()
                        // Null or empty params give an empty form; values are flattened with
                        // toString(), so a nested map or list is sent as its string form.
                        networkInfo.params?.let {
                            if (it.isNotEmpty()) {
                                for (obj in it) {
                                    formBody.add(obj.key, obj.value.toString())
                                }
                            }
                        }
                        request.method(methodNetwork.methodName(), formBody.build())
                            .url(networkInfo.url)
                    }
                    NETWORK_REQUEST_BODY_JSON -> {
                        val contentType: MediaType = MediaType.get("application/json; charset=utf-8")
                        // Empty params produce an empty string body, not an empty JSON object.
                        val bodyJson = networkInfo.params?.takeIf { it.isNotEmpty() }?.let {
                            mapToString(it)
                        } ?: ""
                        val body = RequestBody.create(contentType, bodyJson)
                        request.method(methodNetwork.methodName(), body).url(networkInfo.url)
                    }
                    NETWORK_REQUEST_MULTIPART_BODY_FORM -> {
                        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                        networkInfo.params?.let {
                            if (it.isNotEmpty()) {
                                for (obj in it) {
                                    multipartBody.addFormDataPart(obj.key, obj.value.toString())
                                }
                            }
                        }
                        // The file part's filename is the File's own name and its content type
                        // comes from uploadFileType.fileTypeName(); a null uploadFile leaves only
                        // the text parts.
                        uploadFile?.let {
                            val fileRequestBody = RequestBody.create(MediaType.get(uploadFileType.fileTypeName()), it.second)
                            multipartBody.addFormDataPart(it.first, it.second.name, fileRequestBody)
                        }
                        request.method(methodNetwork.methodName(), multipartBody.build()).url(networkInfo.url)
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
        // The call is created before the duplicate check; when addUrlKey refuses it, it is
        // discarded without running.
        val call = mOkHttpClient.newCall(request.build())
        val isRequest = addUrlKey(any, networkInfo.url, networkInfo.params, call)
        if (isRequest) {//没有相同的请求正在执行时才发起
            // before() fires on the calling thread just ahead of enqueue, and RequestCallback
            // later calls after() on the main thread, including on failure or cancellation.
            callback?.before()
            call.enqueue(RequestCallback(callback, any, networkInfo))
        }
    }

    private fun createNetworkInfo(url: String, params: Map<String, Any>?, headers: Map<String, Any>?): NetworkInfo {
        // Caller headers are copied first so the fixed entries below override any caller value of
        // the same name; for example, headers {"channel" to "web"} still go out with
        // channel=android.
        val header = HashMap<String, Any>()
        headers?.let { header.putAll(it) }
        header["channel"] = "android"
        // Cookie and version are set only when the global values are non-empty; otherwise a
        // caller-supplied Cookie or version is kept.
        if (PUBLIC_SESSION_ID.isNotEmpty()) header["Cookie"] = PUBLIC_SESSION_ID
        if (PUBLIC_APP_VERSION.isNotEmpty()) header["version"] = PUBLIC_APP_VERSION
        // Params pass through unchanged; only the url may be rewritten.
        return NetworkInfo(backendUrl(url), params, header)
    }

    /**
     * With the system property backend.url set (e.g. http://127.0.0.1:8080), every URL goes to that
     * scheme, host and port, keeping its path and query; unset, URLs go out as written.
     */
    private fun backendUrl(url: String): String {
        // A missing or unparsable property returns the url untouched; the request url itself is
        // read with HttpUrl.get, which throws rather than returning null when it cannot parse it.
        val backend = HttpUrl.parse(System.getProperty("backend.url") ?: return url) ?: return url
        return HttpUrl.get(url).newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build().toString()
    }

    /**
     * 过滤拦截
     * @param   [any] 若为BasePresenter或BasePresenter2，取其Activity传给过滤器
     * @param   [networkInfo] 网络请求数据类，url、params、header
     * @return  [Boolean] 是否被拦截
     */
    private fun filter(any: Any?, networkInfo: NetworkInfo): Boolean {
        // With no filters registered, presenters are never asked for their Activity.
        if (mFilterList.isEmpty()) return false
        val activity: Activity? = when (any) {
            is BasePresenter<*> -> {// 若any为BasePresenter
                any.getAcitvity()
            }
            is BasePresenter2 -> {// 若any为BasePresenter2
                any.getAcitvity()
            }
            else -> {
                null
            }
        }
        // The first filter that returns true stops the rest and marks the request as intercepted.
        mFilterList.forEach {
            val isNeedFilter = it.doFilter(activity, networkInfo)
            if (isNeedFilter) return true
        }
        return false
    }

    private fun createRequestHeader(headers: Map<String, Any>?) : Request.Builder{
        val builder = Request.Builder()
        // header() replaces rather than appends, so each name carries one value, its toString().
        headers?.takeIf { it.isNotEmpty() }?.let {
            for ((k, v) in it) {
                builder.header( k, v.toString())
            }
        }
        return builder
    }

    /**
     * 请求的url拼接参数
     * @param   [url] 网络请求的url
     * @param   [params] 网络请求的参数集合
     * @return  [String] 网络请求的url(含参数)
     */
    private fun appendUrlParams(url: String, params: Map<String, Any>?): String {
        // Pairs are appended with toString(), URL-encoded as UTF-8, after any existing query.
        // Example: "a/b" with {"p" to 1, "q" to "x"} gives "a/b?p=1&q=x".
        return if (params.isNullOrEmpty()) {
            url
        } else {
            val builderUrl = StringBuilder(url)
            builderUrl.append(if (url.contains("?")) "&" else "?")
            var index = 0
            for ((k, v) in params) {
                builderUrl.append(URLEncoder.encode(k, "UTF-8")).append("=").append(URLEncoder.encode(v.toString(), "UTF-8"))
                // The index check keeps a trailing '&' off the last pair.
                if (index != params.size - 1) {
                    builderUrl.append("&")
                }
                index++
            }
            builderUrl.toString()
        }
    }

    /**
     * 根据call是否被取消，若被取消且未回调所有的after()函数，则需要回调
     * @param   [call] 网络请求
     * @param   [callback] 网络请求结束后的回调接口
     * @return  [Boolean] 是否被取消
     */
    internal fun checkIsCancel(call: Call, callback: NetworkCallback?): Boolean {
        // Calling after() here keeps before() and after() paired for cancelled requests, because
        // both callbacks return right after this check.
        if (call.isCanceled()) {
            LogUtil_d(mTag, "网络请求已经被取消!")
            if (callback != null) {//需要回调after函数
                callback.after()
            }
        }
        return call.isCanceled()
    }

    /**
     * 添加url与call关系
     * @param   [any] 标识，事件重复发起与取消网络请求
     * @param   [url] 网络请求的url
     * @param   [params] 网络请求的参数集合
     * @param   [call] 网络请求
     * @return  [Boolean] 是否可以进行该网络请求(true,可执行，false,不可执行)
     */
    private fun addUrlKey(any: Any?, url: String, params: Map<String, Any>?, call: Call): Boolean {
        //若key为空标识不做记录
        if (any == null) {
            // Untagged requests are never tracked, so they are never de-duplicated and cannot be
            // cancelled by tag.
            LogUtil_d(mTag, "该请求[$url]不做记录")
            return true
        }
        val arrayMap = mTagCall[any]
        // The key hashes url plus params.toString(); for example, url "a" with {p=1} hashes
        // "a{p=1}", so params whose string form differs, such as by entry order, give a different
        // key.
        val requestTag = hashByString(if (params != null) url + params.toString() else url)
        if (null != arrayMap) {
            if (null == arrayMap[requestTag]) {
                LogUtil_d(mTag, "add requestKey[$requestTag]")
                arrayMap[requestTag] = call
                return true
            } else {
                // The rejected call is never enqueued; the first call keeps the slot until
                // removeUrlKey or a cancel clears it.
                LogUtil_d("RetrofitManager", "存在相同的接口与参数正在执行！")
                return false
            }
        } else {
            LogUtil_d(mTag, "add requestKey[$requestTag]")
            val requestMap = ArrayMap<String, Call>()
            requestMap[requestTag] = call
            mTagCall[any] = requestMap
            return true
        }
    }

    /**
     * 移除url与call关系
     * @param   [any] 标识，事件重复发起与取消网络请求
     * @param   [url] 网络请求的url
     * @param   [params] 网络请求的参数集合
     */
    internal fun removeUrlKey(any: Any?, url: String, params: Map<String, Any>?) {
        //若key为空标识不做记录
        if (any == null) return
        val arrayMap = mTagCall[any]
        // The key must be derived exactly as in addUrlKey; the callbacks pass the same networkInfo
        // url and params, so the two keys match.
        val requestTag = hashByString(if (params != null) url + params.toString() else url)
        if (null != arrayMap) {
            if (null != arrayMap[requestTag]) {
                LogUtil_d(mTag, "remove requestKey[$requestTag]")
                arrayMap.remove(requestTag)
            }
            // Emptied tag maps are dropped so mTagCall stops holding a reference to the tag
            // object.
            if (arrayMap.isEmpty()) {
                mTagCall.remove(any)
            }
        }
    }

}
