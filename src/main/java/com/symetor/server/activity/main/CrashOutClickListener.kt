/*
 * Handles a tap on the cash-out entry of MainOtherActivity and decides whether the user may go on
 * to CrashOutActivity. It first stops when the activity's distAccountStatus is "0". Otherwise it
 * reads the cash-out password cached in shared preferences: an empty value opens the password
 * dialog, and any other value asks fundPresenter for the cash-out status. The path also depends on
 * iv_eye_close, which MainOtherActivity makes visible when the balance is hidden. With the closed
 * eye showing, the work goes to CrashPwdInputListener and CheckStatusCallback; otherwise a dialog
 * listener and an inline status check are used.
 */
package com.symetor.server.activity.main

import android.view.View
import android.widget.ImageView
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.activity.fund.FundManagerActivity
import com.symetor.server.util.showInputPwdDialog

/**
 * 提现按钮点击监听器
 */
class CrashOutClickListener(val activity: MainOtherActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // distAccountStatus starts as an empty string and is only set when the order summary
        // arrives, so a tap before that point gets past this check.
        if (activity.distAccountStatus == "0") {
            createMsgDialog(activity, "温馨提示", "您所在单位还没有设置对应的资金账户，请与示例公司总部联系。", false)
            return
        }
        // iv_eye_close 是否可见
        val flag = activity.findViewById<ImageView>(R.id.iv_eye_close).visibility == View.VISIBLE
        if (flag) {
            // 提现实际操作部分
            val crashPwd = getSharedPreString("SP_LOGIN_CRASH_PWD1", "")?:""
            // 先判断提现密码是否设置
            if (crashPwd.isEmpty()) {
                showInputPwdDialog(activity, CrashPwdInputListener(this))
            } else {
                // 检查是否可以进行提现申请
                activity.fundPresenter.checkStatus("https://appapi.example/cashOut/checkstatus") { CheckStatusCallback(this).invoke(it) }
            }
        } else {
            // 提现实际操作部分
            val crashPwd = getSharedPreString("SP_LOGIN_CRASH_PWD1", "")?:""
            // 先判断提现密码是否设置
            if (crashPwd.isEmpty()) {
                showInputPwdDialog(activity, CrashPwdInputDialogListener(this))
            } else {
                // 检查是否可以进行提现申请
                activity.fundPresenter.checkStatus("https://appapi.example/cashOut/checkstatus") { statusEntity ->
                    if (statusEntity.bindingPhoneStatus == "1" && statusEntity.enterpriseAuthStatus == "1" && statusEntity.status == "2"
                        && statusEntity.agreementStatus == "1") {
                        // 可以提现的情况
                        activity.jumpToCrashOut()
                    } else {
                        // 不能提现的几种情况
                        if (statusEntity.bindingPhoneStatus == "0") {
                            createMsgDialog(activity, "温馨提示", "请先进行绑定手机号，才可以进行提现申请", true, null, object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // 跳到资金管理页
                                    jumpNewPage(activity, FundManagerActivity::class.java)
                                }
                            })
                        } else if (statusEntity.enterpriseAuthStatus == "0") {
                            createMsgDialog(activity, "温馨提示", "请先进行企业认证，才可以进行提现申请", false, null, NoOpClickListener)
                        } else if (statusEntity.status != "2") {
                            createMsgDialog(activity, "温馨提示", "您的审核未通过，审核通过才可以进行提现申请", false, null, NoOpClickListenerAlt)
                        } else if (statusEntity.agreementStatus == "0") {
                            createMsgDialog(activity, "温馨提示", "还未签订电子服务协议，现在去签？", true, null, SignContractClickListener(activity))
                        }
                    }
                }
            }
        }
    }
}
