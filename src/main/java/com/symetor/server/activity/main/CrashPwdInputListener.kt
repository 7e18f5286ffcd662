/*
 * Performs the same password check as CrashPwdInputDialogListener. On success it dismisses the
 * dialog and hands the status response to CheckStatusCallback instead of branching inline.
 */
package com.symetor.server.activity.main

import android.app.Dialog
import com.symetor.server.util.InputClickListener

class CrashPwdInputListener (private val clickListener: CrashOutClickListener):
    InputClickListener {
    override fun onClick(password: String, dialog: Dialog) {
        clickListener.activity.mLoginPresenter.checkCrashPwd("https://api.example/cashOut/checkpwd/",password, success = {
            dialog.dismiss()
            clickListener.activity.fundPresenter.checkStatus("http://api.example/cashOut/checkstatus", success = CheckStatusCallback(clickListener))
        })
    }
}
