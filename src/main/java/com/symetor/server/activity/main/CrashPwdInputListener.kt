package com.symetor.server.activity.main

import android.app.Dialog
import com.symetor.server.util.InputClickListener

class CrashPwdInputListener (private val outer: CrashOutClickListener):
    InputClickListener {
    override fun onClick(password: String, dialog: Dialog) {
        outer.outer.mLoginPresenter.checkCrashPwd("https://api.example/cashOut/checkpwd/",password, success = {
            dialog.dismiss()
            outer.outer.fundPresenter.checkStatus("http://api.example/cashOut/checkstatus", success = CheckStatusCallback(outer))
        })
    }
}
