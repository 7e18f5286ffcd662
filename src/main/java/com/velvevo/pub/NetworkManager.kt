/*
 * Declares the request API: filters can be added or all cleared, and shortcut calls for POST, GET,
 * JSON POST, upload and download sit beside a general request that takes both method and body
 * type. Every request call takes a nullable tag first, while cancelTag and cancelSingleTag require
 * a non-null tag, with cancelSingleTag also taking a key string.
 */
package com.velvevo.pub

import java.io.File

interface NetworkManager {

    fun addNetworkFilter(filter: NetworkFilter)
    fun clearAllNetworkFilter()
    /**
     * post 请求
     * @param any 用来做取消网络请求的标记，
     */
    fun post(any:Any?,url: String,
                          params: Map<String, Any>? = null,
                          callback: NetworkCallback? = null,
                          headers:Map<String,Any>?=null
    )
    /**
     * uploadFile is the only shortcut call that requires its file, given as a String-and-File
     * pair, with the file type defaulting to IMAGE.
     */
    fun uploadFile(any:Any?,url: String,
                   params: Map<String, Any>?=null,
                   uploadFileType:UploadFileType= UploadFileType.IMAGE,
                   uploadFile:Pair<String,File>,
                   callback: NetworkCallback? = null,
                   headers:Map<String,Any>?=null)
    /**
     * downloadFile reports through a NetworkProgressListener rather than a NetworkCallback, and
     * needs a target path.
     */
    fun downloadFile(any:Any?, url:String, listener:NetworkProgressListener, path:String,
                                  fileType: DownloadFileType = DownloadFileType.DOWNLOAD_FILE_OTHER,
                                  headers:Map<String,Any>?=null, params: Map<String, Any>?=null)

    fun get(any:Any?,url: String,
            params: Map<String, Any>? = null,
            callback: NetworkCallback? = null,
            headers:Map<String,Any>?=null)

    fun postJson(any:Any?,url: String,
                 params: Map<String, Any>? = null,
                 callback: NetworkCallback? = null,
                 headers:Map<String,Any>?=null)

    /**
     * With no method or body type given, request is a POST with a form body; its file pair is
     * optional here, unlike in uploadFile.
     */
    fun request(methodNetwork: NetworkRequestMethod = NetworkRequestMethod.NETWORK_REQUEST_POST,
                requestBodyType: NetworkRequestBodyType =NetworkRequestBodyType.NETWORK_REQUEST_BODY_FORM,
                any:Any?,
                url: String,
                params: Map<String, Any>? = null,
                uploadFileType: UploadFileType = UploadFileType.IMAGE,
                uploadFile: Pair<String, File>?=null,
                callback: NetworkCallback? = null,
                headers:Map<String,Any>?=null)

    fun cancelTag(any: Any)
    fun cancelSingleTag(any: Any, key: String)
}
