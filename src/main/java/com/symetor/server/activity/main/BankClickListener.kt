/*
 * Handles a tap on the wallet button through three gates: the activity's distAccountStatus, a
 * password dialog, then a server status check. Each gate runs only inside the previous one's
 * callback. BankActivity opens only when the account status is not "0", the password check calls
 * back, and enterpriseAuthStatus is "1". Any other outcome shows a message dialog or nothing.
 */
package com.symetor.server.activity.main

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.activity.fund.BankActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.showInputPwdDialog

internal class BankClickListener(private val activity: MainOtherActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // 初始化按钮监听器：零钱包
        if ("0" == activity.distAccountStatus) {
            // A status of "0" ends the tap here, before any password is asked for.
            createMsgDialog(activity, "温馨提示", "您所在单位还没有设置对应的资金账户，请与示例公司总部联系。", false)
        } else {
            //输入零钱包密码
            showInputPwdDialog(activity, object : InputClickListener {
                override fun onClick(password: String, dialog: Dialog) {
                    //密码正确后  跳转
                    activity.mLoginPresenter.checkCrashPwd("https://api.example/cashOut/checkpwd/", password, "", false, {
                        // The password dialog is dismissed only inside this callback, so it stays
                        // open for as long as the check has not called back.
                        dialog.dismiss()
                        activity.fundPresenter.checkStatus(
                            "https://api.example/cashOut/checkstatus"
                        ) { statusBean ->
                            if ("1" == statusBean.enterpriseAuthStatus) {
                                val bundle = Bundle()
                                bundle.putString("from", "MainActivity")
                                activity.jumpNewPage(BankActivity::class.java, bundle)
                            } else {
                                createMsgDialog(activity, "温馨提示", "企业信息未认证", false)
                            }
                        }
                    })
                }
            })
        }
    }
}
