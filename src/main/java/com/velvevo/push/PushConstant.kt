/*
 * Configures and drives the XG push SDK against the application context. initPush sets the debug
 * flags, turns on the other vendor channels and stores the Mi and Mz app ids and keys.
 * registerPush and deleteAccount then bind or unbind an account. Each of those two wraps the
 * caller's optional callback in one that logs the result first and then forwards it.
 */
package com.velvevo.push

import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

fun initPush(miAppId: String, miAppKey: String, mzAppId: String, mzAppKey: String, isDebug: Boolean) {
    "PushConstant".LogUtil_d("initPush")

    XGPushConfig.enableDebug(PUBLIC_APPLICATION, isDebug)
    // Passing true turns on the other vendor channels, which the Huawei debug flag and the Mi and
    // Mz ids and keys below configure.
    XGPushConfig.enableOtherPush(PUBLIC_APPLICATION, true)

    XGPushConfig.setHuaweiDebug(isDebug)

    XGPushConfig.setMiPushAppId(PUBLIC_APPLICATION, miAppId)
    XGPushConfig.setMiPushAppKey(PUBLIC_APPLICATION, miAppKey)
    XGPushConfig.setMzPushAppId(PUBLIC_APPLICATION, mzAppId)
    XGPushConfig.setMzPushAppKey(PUBLIC_APPLICATION, mzAppKey)
}

// 注册推送服务
fun registerPush(account: String, callback: XGIOperateCallback? = null) {
    // The token and code go unchanged to the caller; with a null callback the result is only
    // logged.
    XGPushManager.registerPush(PUBLIC_APPLICATION, account, object : XGIOperateCallback {
        override fun onSuccess(token: Any?, code: Int) {
            "push".LogUtil_d("注册成功，设备token为：$token")
            callback?.onSuccess(token, code)

        }

        override fun onFail(token: Any?, code: Int, msg: String?) {
            "push".LogUtil_d("注册失败，错误码：${code},错误信息：$msg")
            callback?.onFail(token, code, msg)

        }
    })
}

// 解绑推送账号
fun deleteAccount(account: String, callback: XGIOperateCallback? = null) {
    // Same wrapping as registerPush, so a failed unbind is logged and forwarded with its code and
    // message.
    XGPushManager.delAccount(PUBLIC_APPLICATION, account, object : XGIOperateCallback {
        override fun onSuccess(token: Any?, code: Int) {
            "push".LogUtil_d("解绑成功，设备token为：$token")
            callback?.onSuccess(token, code)
        }

        override fun onFail(token: Any?, code: Int, msg: String?) {
            "push".LogUtil_d("解绑失败，错误码：${code},错误信息：$msg")
            callback?.onFail(token, code, msg)
        }
    })
}
