package com.symetor.server.activity.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.activity.fund.FundManagerActivity
import com.symetor.server.activity.fund.WebActivity
import com.symetor.server.util.InputClickListener

class CrashPwdInputDialogListener (private val outer: CrashOutClickListener):
    InputClickListener {
    override fun onClick(password: String, dialog: Dialog) {
        outer.outer.mLoginPresenter.checkCrashPwd("https://api.example/cashOut/checkpwd/",password, success = {
            dialog.dismiss()
            outer.outer.fundPresenter.checkStatus("http://api.example/cashOut/checkstatus", success = {
                if (it.bindingPhoneStatus == "1" &&
                    it.enterpriseAuthStatus == "1" &&
                    it.status == "2" &&
                    it.agreementStatus == "1") {
                    outer.outer.jumpToCrashOut()
                } else if (it.bindingPhoneStatus == "0") {
                    createMsgDialog(outer.outer as Context, "温馨提示", "请先进行绑定手机号，才可以进行提现申请", true, confirm = View.OnClickListener {
                        jumpNewPage(outer.outer as Context, FundManagerActivity::class.java)
                    })
                } else if (it.enterpriseAuthStatus == "0") {
                    createMsgDialog(outer.outer as Context, "温馨提示", "请先进行企业认证，才可以进行提现申请", false, confirm = View.OnClickListener {  })
                } else if (it.status != "2") {
                    createMsgDialog(outer.outer as Context, "温馨提示", "您的审核未通过，审核通过才可以进行提现申请", false, confirm = View.OnClickListener {  })
                } else if (it.agreementStatus == "0") {
                    createMsgDialog(outer.outer as Context, "温馨提示", "还未签订电子服务协议，现在去签？", true, confirm = View.OnClickListener {
                        outer.outer.fundPresenter.signContract("https://api.example/distaccount/signContract", 2, 1, success = { signContractBean ->
                            val bundle = Bundle()
                            bundle.putString("BUNDLE_WEBVIEW_URL", signContractBean.signContract)
                            jumpNewPage(outer.outer as Context, WebActivity::class.java, bundle)
                        })
                    })
                }
            })
        })
    }
}
