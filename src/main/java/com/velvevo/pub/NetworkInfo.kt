/*
 * Holds a request's url, optional params and headers; only url and params can be reassigned.
 */
package com.velvevo.pub

data class NetworkInfo(
    var url:String,
    var params: Map<String, Any>?,
    val header: Map<String, Any>
)
