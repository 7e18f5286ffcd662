/*
 * Sends POST requests through PUBLIC_NETWORK_MANAGER for member info, verification codes, phone
 * binding and unbinding, bank card lookup and binding, status checks and signing. Each request
 * method fills a HashMap with its parameters, posts it to the given url, and handles the reply in
 * an anonymous NetworkCallbackImpl whose success overrides call super first. Replies become beans
 * through generateEntity with a Gson TypeToken and go either to mvpView or to a lambda from the
 * caller.
 */
package com.velvevo.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.showToast
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

const val NOTIFY_BIND_PHONE = "NOTIFY_BIND_PHONE"

/**
 * mvpView and activity are used but not declared here, so they come from BasePresenter; activity
 * is handed to every callback.
 */
class FundPresenter : BasePresenter<FundView>() {

    /**
     * 获取用户信息
     */
    fun distaccountList(url: String, isShowDialog: Boolean = true) {
        // No parameters are sent; only the url selects what is fetched.
        val map = HashMap<String, Any>()
        PUBLIC_NETWORK_MANAGER.post(this,url,map,object :NetworkCallbackImpl(isShowDialog,activity){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // Only the nested memberInfo object is parsed; org.json throws JSONException here
                // if the reply lacks that key or it is not an object.
                val jsonObject = result.getJSONObject("memberInfo")
                // The anonymous TypeToken subclass keeps MemberBean's type at runtime, which
                // generic erasure would otherwise lose.
                val type = object : TypeToken<MemberBean>() {}.type
                mvpView.fundSuccess(generateEntity(jsonObject.toString(),type))
            }
        })
    }

    /**
     * 获取验证码
     */
    fun getCode(url: String, phone: String, type: String) {
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["type"] = type
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true,activity){

            // getCodeSuccess is fired from both success() and successAny(), so the view hears of
            // success whichever of them the base callback invokes.
            override fun success() {
                super.success()
                mvpView.getCodeSuccess()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.getCodeSuccess()
            }

            // super is not called on error: the dialog is dismissed, errorMsg is toasted, and the
            // view gets no callback.
            override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                dismiss()
                showToast(errorMsg)
            }
        })
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(url: String, phone: String, verificationCode: String, success: () -> Unit = {}) {
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["verificationCode"] = verificationCode
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true,activity){
            override fun success() {
                super.success()
                success()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                success()
            }

            // Failure is only toasted; the success lambda is not run.
            override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                dismiss()
                showToast(errorMsg)
            }
        })
    }

    /**
     * 解绑手机号
     */
    fun unBindPhone(url: String, phone: String, verificationCode: String, success: () -> Unit = {}) {
        // Sends the same two fields as bindPhone; only the url differs from bindPhone's request.
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["verificationCode"] = verificationCode
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true,activity){
            override fun success() {
                super.success()
                success()
            }

            override fun successAny(result: JSONObject) {
                super.successAny(result)
                success()
            }

            override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                dismiss()
                showToast(errorMsg)
            }
        })
    }
    /**
     * 获取银行类型
     */
    fun getBankType(url: String,cardNo:String,isShowDialog :Boolean = false,success:(BankBean)->Unit = {},failure:()->Unit={}) {
        val map = HashMap<String, Any>()
        map["cardNo"] = cardNo
        PUBLIC_NETWORK_MANAGER.post(this,url,map,object :NetworkCallbackImpl(isShowDialog,activity){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // Unlike distaccountList, the whole top-level reply is parsed into BankBean rather
                // than a nested object.
                val type = object : TypeToken<BankBean>() {}.type
                success(generateEntity(result.toString(),type))
            }

            override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                dismiss()
                showToast(errorMsg)
                // failure runs last, after dismiss and toast, and is the caller's only sign that
                // the lookup failed.
                failure()
            }
        })
    }
    /**
     * 鉴权
     */
    fun checkStatus(url: String,isShowDialog :Boolean = false,success:(StatusBean)->Unit) {
        // checkStatus sends no parameters and defines no error handler, so on failure the caller's
        // lambda is simply not called.
        val map = HashMap<String, Any>()
        // As in getBankType, the dialog is hidden by default here.
        PUBLIC_NETWORK_MANAGER.post(this,url,map,object : NetworkCallbackImpl(isShowDialog,activity){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<StatusBean>() {}.type
                success.invoke(generateEntity(result.toString(),type))
            }
        })
    }
    /**
     * 绑定银行卡
     */
    fun bindBankCart(url: String,cardNo:String,phone:String,name:String,identityNo:String) {
        // The four fields go in one request; the parsed BankBean goes to mvpView.getTypeSuccess
        // instead of a lambda.
        val map = HashMap<String, Any>()
        map["cardNo"] = cardNo
        map["phone"] = phone
        map["name"] = name
        map["identityNo"] = identityNo
        PUBLIC_NETWORK_MANAGER.post(this,url,map,object : NetworkCallbackImpl(true,activity){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<BankBean>() {}.type
                mvpView.getTypeSuccess(generateEntity(result.toString(),type))
            }
        })
    }

    /**
     * 确认绑定银行卡
     */
    fun confirmBindBankCart(url: String,cardNo:String,tranceNum:String,phone:String,verificationCode:String,success:()->Unit = {}) {
        // tranceNum matches the name of a BankBean field, the type bindBankCart delivers to the
        // view.
        val map = HashMap<String, Any>()
        map["cardNo"] = cardNo
        map["tranceNum"] = tranceNum
        map["phone"] = phone
        map["verificationCode"] = verificationCode
        // No successError override here, so a failed confirmation reaches neither the caller nor
        // the view from this class.
        PUBLIC_NETWORK_MANAGER.post(this,url,map,object : NetworkCallbackImpl(true,activity){
            override fun success() {
                super.success()
                success()
            }
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                success()
            }
        })
    }
    /**
     * 签约
     */
    fun signContract(url: String,memberType:Int,source:Int,success:(StatusBean)->Unit) {
        val map = HashMap<String, Any>()
        map["memberType"] = memberType
        map["source"] = source
        PUBLIC_NETWORK_MANAGER.post(this,url,map,object : NetworkCallbackImpl(true,activity){
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type = object : TypeToken<StatusBean>() {}.type
                success(generateEntity(result.toString(),type))
            }
        })
    }

    override fun releaseResource() {
        // cancelTag takes this, the same object every post above passes first, so one call covers
        // requests from all methods.
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }


}
