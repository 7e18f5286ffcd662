/*
 * Checks an entered cash-out password with the login presenter. Only after that succeeds does it
 * close the input dialog and request the withdrawal status. It then applies the same branch order
 * as CheckStatusCallback inline: cash-out opens when every check passes, and otherwise a dialog is
 * shown for the first failing check.
 */
package com.symetor.server.activity.main

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.activity.fund.FundManagerActivity
import com.symetor.server.activity.fund.WebActivity
import com.symetor.server.util.InputClickListener

class CrashPwdInputDialogListener (private val clickListener: CrashOutClickListener):
    InputClickListener {
    override fun onClick(password: String, dialog: Dialog) {
        // Both dismiss and the status request run only inside the success callback, so this code
        // leaves the dialog open whenever verification does not reach that callback.
        clickListener.activity.mLoginPresenter.checkCrashPwd("https://api.example/cashOut/checkpwd/",password, success = {
            dialog.dismiss()
            clickListener.activity.fundPresenter.checkStatus("http://api.example/cashOut/checkstatus", success = {
                if (it.bindingPhoneStatus == "1" &&
                    it.enterpriseAuthStatus == "1" &&
                    it.status == "2" &&
                    it.agreementStatus == "1") {
                    clickListener.activity.jumpToCrashOut()
                } else if (it.bindingPhoneStatus == "0") {
                    // Only the phone-binding and agreement dialogs pass true with a confirm
                    // action; the enterprise-auth and review dialogs pass false with an empty
                    // confirm listener.
                    createMsgDialog(clickListener.activity, "温馨提示", "请先进行绑定手机号，才可以进行提现申请", true, confirm = View.OnClickListener {
                        jumpNewPage(clickListener.activity, FundManagerActivity::class.java)
                    })
                } else if (it.enterpriseAuthStatus == "0") {
                    createMsgDialog(clickListener.activity, "温馨提示", "请先进行企业认证，才可以进行提现申请", false, confirm = View.OnClickListener {  })
                } else if (it.status != "2") {
                    createMsgDialog(clickListener.activity, "温馨提示", "您的审核未通过，审核通过才可以进行提现申请", false, confirm = View.OnClickListener {  })
                } else if (it.agreementStatus == "0") {
                    createMsgDialog(clickListener.activity, "温馨提示", "还未签订电子服务协议，现在去签？", true, confirm = View.OnClickListener {
                        // Confirming requests a contract-signing address and opens it in
                        // WebActivity under the BUNDLE_WEBVIEW_URL key.
                        clickListener.activity.fundPresenter.signContract("https://api.example/distaccount/signContract", 2, 1, success = { signContractBean ->
                            val bundle = Bundle()
                            bundle.putString("BUNDLE_WEBVIEW_URL", signContractBean.signContract)
                            jumpNewPage(clickListener.activity, WebActivity::class.java, bundle)
                        })
                    })
                }
            })
        })
    }
}
