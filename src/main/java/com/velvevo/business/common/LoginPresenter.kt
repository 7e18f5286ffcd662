/*
 * Handles login, silent re-login, logout, password changes, the password checks stored under the
 * SP_LOGIN_CRASH_PWD keys, and SMS code requests. Each request is posted through
 * PUBLIC_NETWORK_MANAGER tagged with this presenter, so releaseResource can cancel them together.
 * Login results are written to shared preferences, and later calls read those values back:
 * silentLogin replays the saved id and server code, initChatQiyu builds the Unicorn visitor
 * profile, and logout checks the SP_STORE_IS_SERVICE flag that SelectDeptPresenter writes.
 */
package com.velvevo.business.common

import android.util.Log
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.oss.R
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.putSharedPreInt
import com.velvevo.pub.util.putSharedPreString
import com.velvevo.pub.util.showToast
import com.velvevo.pub.util.gotoLoginActivity
import com.velvevo.push.deleteAccount
import com.symetor.server.activity.MAIN_ACTIVITY_IS_ACTIVE
import com.symetor.server.util.userInfoData
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.json.JSONObject

/**
 * Each value equals a literal key this file writes; for example, SP_ACCOUNT_USER_ID names what the
 * login handler stores as imId.
 */
const val SP_LOGIN_PROVIDER_USER_ID = "providerUserId"
const val SP_LOGIN_PROVIDER_USER_NAME = "providerUserName"
const val SP_LOGIN_PROVIDER_ADMIN = "admin"
const val SP_LOGIN_SUB_CUSTOMER_CATEGORY_NAME = "subCustomerCategoryName"
const val SP_LOGIN_SUB_CUSTOMER_CATEGORY_ID = "subCustomerCategoryId"
const val SP_ACCOUNT_COMPANY = "supplierName"
const val SP_ACCOUNT_PHONE = "providerUserMobilePhone"
const val SP_ACCOUNT_USER_ID = "imId"
const val SP_TC_AUTH = "isHaveTcAuth"
const val SP_LOGIN_CRASH_PWD = "SP_LOGIN_CRASH_PWD"
const val SP_LOGIN_CRASH_PWD1 = "SP_LOGIN_CRASH_PWD1"

class LoginPresenter : BasePresenter<LoginView>() {

    /**
     * Replays login with the stored user id and the value saved as sp_user_pwd, using login type 3
     * and no dialog unless is4002Error forces one. If either stored value is empty, the view gets
     * silentLoginFail and no request is made.
     */
    fun silentLogin(
        url: String,
        is4002Error: Boolean = false,
        request4002: () -> Unit = {}
    ) {
        val loginUserId = getSharedPreString("sp_user_id", "")
        val loginUserPwd = getSharedPreString("sp_user_pwd", "")
        if (loginUserId.isNotEmpty() && loginUserPwd.isNotEmpty()) {
            login(url, loginUserId, loginUserPwd, "3", false,is4002Error,request4002)
        } else {
            mvpView.silentLoginFail()
        }
    }

    fun login(
        url: String,
        user: String,
        pwd: String,
        type: String,
        flag: Boolean = false,
        is4002Error:Boolean=false,
        request4002: () -> Unit = {}
    ) {
        // loginChannel is fixed at 2. When is4002Error is true, the stored sp_store_id is also
        // sent as supplierId, so the login targets the store already chosen through
        // SelectDeptPresenter.
        val maps = HashMap<String, String>()
        maps["loginId"] = user
        maps["password"] = pwd
        maps["loginType"] = type
        maps["loginChannel"] = "2"
        //返回4002需要加一个已切换的供应商id
        if (is4002Error){
            maps["supplierId"] = getSharedPreString("sp_store_id", "")
        }
        // The dialog follows flag except on a 4002 retry, where it is always shown: flag=false
        // with is4002Error=true gives isShowDialog=true.
        var  isShowDialog=flag
        if (is4002Error){
            //重新登录时，显示dialog
            isShowDialog=is4002Error
        }
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            maps,
            object : NetworkCallbackImpl(isShowDialog, activity) {

                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    //登录成功,获取返回的字段,并保存
                    putSharedPreString("sp_user_id", user)
                    //保存服务器返回的randomCode,用于静默登录
                    val pwd = result.optString("randomCode")
                    // The server's randomCode, not the typed password, replaces sp_user_pwd. The
                    // local pwd shadows the parameter inside this handler.
                    putSharedPreString("sp_user_pwd", pwd)
                    //取出姓名和id
                    val providerUserName = result.optString("providerUserName")
                    putSharedPreString("providerUserName", providerUserName)
                    val providerUserId = result.optString("providerUserId")
                    putSharedPreString("providerUserId", providerUserId)

                    var isHaveTcAuth= result.optString("isHaveTcAuth")
                    putSharedPreString("isHaveTcAuth", isHaveTcAuth)


                    // A JSON null imId is stored as a single space; supplierName and
                    // providerUserMobilePhone below follow the same rule.
                    val imId = if (result.isNull("imId")) {
                        " "
                    } else {
                        result.optString("imId")
                    }
                    putSharedPreString("imId", imId)
                    //取出用户名和用户手机号
                    val supplierName =
                        if (result.isNull("supplierName")) " " else result.optString("supplierName")
                    putSharedPreString("supplierName", supplierName)
                    val providerUserMobilePhone =
                        if (result.isNull("providerUserMobilePhone")) " " else result.optString("providerUserMobilePhone")
                    putSharedPreString("providerUserMobilePhone", providerUserMobilePhone)

                    // Both category fields are written only when subCustomerCategoryId is present
                    // and non-null; otherwise values from an earlier login remain in preferences.
                    if (!result.isNull("subCustomerCategoryId")){
                        val subCustomerCategoryName =
                            result.optString("subCustomerCategoryName")
                        putSharedPreString("subCustomerCategoryName", subCustomerCategoryName)

                        val subCustomerCategoryId =
                            result.optString("subCustomerCategoryId")
                        putSharedPreString("subCustomerCategoryId", subCustomerCategoryId)
                    }

                    val admin =
                        result.optString("admin")
                    putSharedPreString("admin", admin)


                    // Runs after the profile fields are stored, because initChatQiyu reads them
                    // from preferences rather than from result.
                    initChatQiyu()

                    // The view gets supplierName straight from result via optString, not the
                    // space-substituted value saved above, and sp_store_num is stored only after
                    // this call returns.
                    mvpView.loginSuccess(result.optString("supplierName"), result.optString("supplierId"))


                    putSharedPreInt("sp_store_num", result.optInt("size"))

                    // On a 4002 retry, the caller's request4002 runs last, after preferences are
                    // written and the view has been notified.
                    if (is4002Error){
                        request4002()
                    }
                }
                // Any error status dismisses the dialog, toasts the server message and reports
                // silentLoginFail, for explicit logins as well as silent ones; super is not
                // called.
                override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                    dismiss()
                    showToast(errorMsg)
                    mvpView.silentLoginFail()
                }
            })
    }

    //退出登录
    fun logout(url: String, isShowDialog: Boolean = true) {
        PUBLIC_NETWORK_MANAGER.post(this, url, null, object :
            NetworkCallbackImpl(isShowDialog, activity) {
            // On success, both SP_LOGIN_CRASH_PWD values are blanked and the view is told. When
            // SP_STORE_IS_SERVICE is "1", MAIN_ACTIVITY_IS_ACTIVE is cleared and deleteAccount
            // receives the stored store id. Navigation to login and Unicorn.logout follow.
            override fun success() {
                super.success()
                //成功退出, 清除password.
                putSharedPreString("SP_LOGIN_CRASH_PWD", "")
                putSharedPreString("SP_LOGIN_CRASH_PWD1", "")
                mvpView.logoutSuccess()
                showToast(R.string.pub_toast_msg_3)

                if ("1" == getSharedPreString("SP_STORE_IS_SERVICE", "")) {
                    MAIN_ACTIVITY_IS_ACTIVE=false
                    deleteAccount(getSharedPreString("sp_store_id", ""))
                }

                gotoLoginActivity(activity)

                Unicorn.logout()
            }
        })
    }

    //1-修改密码
    fun modifyPwd(
        url: String,
        oldPwd: String,
        newPwd: String,
        modifyPwd: String
    ) {
        // Checks run locally before any request: an empty field, or newPwd differing from the
        // confirmation, shows a toast and returns. Both the new value and the confirmation are
        // still sent.
        if (oldPwd.isEmpty() || newPwd.isEmpty() || modifyPwd.isEmpty()) {
            showToast("密码不能为空！")
            return
        }
        if (newPwd != modifyPwd) {
            showToast("两次密码输入不一致！")
            return
        }
        val maps = HashMap<String, String>().apply {
            this["oldPassword"] = oldPwd
            this["newPassword"] = newPwd
            this["confirmPassword"] = modifyPwd
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, maps,
            object : NetworkCallbackImpl(true, activity) {
                override fun success() {
                    super.success()
                    mvpView.modifyPwdSuccess()
                }
            })
    }




    //2-登录未验证
    //1-解锁手势密码
    fun checkCrashPwd(
        url: String,
        password: String = "",
        type:String="",
        isShowDialog: Boolean = false,
        success: () -> Unit = {},
        failure: () -> Unit = {}
    ) {
        // On success, the checked password is saved under both SP_LOGIN_CRASH_PWD keys before
        // success runs. With type "1", network failures and error statuses call only failure and
        // skip super. Any other type, including the default empty one, falls back to super and
        // never calls failure.
        val maps = HashMap<String, String>().apply {
            this["password"] = password
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, maps,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    putSharedPreString("SP_LOGIN_CRASH_PWD", password)
                    putSharedPreString("SP_LOGIN_CRASH_PWD1", password)
                    success()
                }
                override fun fail(t: Throwable?) {
                    if ("1"==type){
                        failure()
                    }else{
                        super.fail(t)
                    }

                }

                override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                    if ("1"==type){
                        failure()
                    }else{
                        super.successError(result, errorMsg, status)
                    }

                }

            })
    }

    //3-更改手势密码
    fun checkCrashPwd1(
        url: String,
        password: String = "",
        isShowDialog: Boolean = false,
        success: () -> Unit = {}
    ) {
        // Sends the same request and stores the same values on success as checkCrashPwd. Failures
        // reach no callback: a network failure shows a fixed toast and an error status toasts the
        // server message, and neither calls super.
        val maps = HashMap<String, String>().apply {
            this["password"] = password
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, maps,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    putSharedPreString("SP_LOGIN_CRASH_PWD", password)
                    putSharedPreString("SP_LOGIN_CRASH_PWD1", password)
                    success()
                }

                override fun fail(t: Throwable?) {
                    showToast("校验密码失败！")
                }

                override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                    showToast(errorMsg)
                }
            })
    }

    //修改手机获取验证码
    fun getMsgCode(url: String, loginId: String) {
        val maps = HashMap<String, String>().apply {
            this["loginId"] = loginId
        }
        PUBLIC_NETWORK_MANAGER.post(this, url, maps,
            object : NetworkCallbackImpl(true, activity) {
                override fun success() {
                    super.success()
                    mvpView.getMsgCodeSuccess()
                }

                // Both success and successAny notify the view, so whichever one the callback
                // dispatches yields getMsgCodeSuccess. An error status dismisses the dialog and
                // toasts without calling super.
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    mvpView.getMsgCodeSuccess()
                }

                override fun successError(result: JSONObject?, errorMsg: String, status: Int) {
                    dismiss()
                    showToast(errorMsg)
                }

            })
    }

    /**
     * Cancels every request posted with this presenter as tag, which covers each request in this
     * class.
     */
    override fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }


    /**
     * Sets the Unicorn visitor id to the stored imId, with data built by userInfoData from
     * "supplierName-providerUserName" and the phone; for example, supplier A and user B give
     * "A-B". If setUserInfo returns false, it is tried exactly once more and the second result is
     * only logged.
     */
    fun initChatQiyu(){
        val userInfo = YSFUserInfo()
        val supplierName = getSharedPreString("supplierName", "")
        val providerUserName = getSharedPreString("providerUserName", "")
        val providerUserMobilePhone =  getSharedPreString("providerUserMobilePhone", "")
        userInfo.userId =  getSharedPreString("imId", "")
        userInfo.data = userInfoData("$supplierName-$providerUserName", providerUserMobilePhone).toJSONString()

        Log.d("qiyukf","supplierName:${supplierName}")
        Log.d("qiyukf","providerUserName:${providerUserName}")
        Log.d("qiyukf","phone:${providerUserMobilePhone}")

        Log.d("qiyukf","userInfo:${userInfo}")


        val isInitQySucess = Unicorn.setUserInfo(userInfo)
        Log.d("qiyukf","isInitQySucess:${isInitQySucess}")



        if (!isInitQySucess){
            val isInitQySucessTwice = Unicorn.setUserInfo(userInfo)
            Log.d("qiyukf","isInitQySucessTwice:${isInitQySucessTwice}")

        }
    }

}
