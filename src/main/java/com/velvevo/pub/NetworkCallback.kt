/*
 * Declares the hooks a network request reports to: lifecycle points, plain success, failure with
 * an optional throwable, and success forms for a JSON array, a JSON object, or an error with
 * message and status.
 */
package com.velvevo.pub

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface NetworkCallback {
    fun before()
    fun after()
    fun success()
    fun dismiss()
    fun fail(t:Throwable?=null)
    fun successArray(result: JSONArray)
    @Throws(JSONException::class)
    fun successAny(result: JSONObject)
    fun successError(result:JSONObject?,errorMsg:String,status:Int)
    fun parseResponse(response:String?, responseHeaders:Map<String,List<String>>, any: Any?, url: String,
                      params: Map<String,Any>?, callback: NetworkCallback?, code:Int)
}
