/*
 * Decides what to do with a fetched StatusBean before a cash-out. When all four fields hold their
 * ready values it calls jumpToCrashOut. Otherwise the else-if chain shows a dialog for the first
 * blocking field, in this order: phone binding, enterprise auth, review status, agreement. Only
 * the phone and agreement dialogs act on confirm, by opening FundManagerActivity or by requesting
 * a signing URL and loading it in WebActivity.
 */
package com.symetor.server.activity.main

import android.os.Bundle
import android.view.View
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.StatusBean
import com.symetor.server.activity.fund.FundManagerActivity
import com.symetor.server.activity.fund.WebActivity

internal class CrashOutStatusHandler(private val activity: MainOtherActivity) : (StatusBean) -> Unit {
    override fun invoke(statusBean: StatusBean) {
        if ("1" == statusBean.bindingPhoneStatus && "1" == statusBean.enterpriseAuthStatus && "2" == statusBean.status && "1" == statusBean.agreementStatus
        ) {
            // 现在跳转
            activity.jumpToCrashOut()
        } else if ("0" == statusBean.bindingPhoneStatus) {
            createMsgDialog(activity, "温馨提示", "请先进行绑定手机号，才可以进行提现申请", true, null, View.OnClickListener {
                activity.jumpNewPage(FundManagerActivity::class.java)
            })
        } else if ("0" == statusBean.enterpriseAuthStatus) {
            createMsgDialog(activity, "温馨提示", "请先进行企业认证，才可以进行提现申请", false, null, View.OnClickListener { })
        } else if ("2" != statusBean.status) {
            // Example: phone "1", auth "1", status "1" and agreement "0" stop here. The agreement
            // prompt therefore appears only after the review has passed.
            createMsgDialog(activity, "温馨提示", "您的审核未通过，审核通过才可以进行提现申请", false, null, View.OnClickListener { })
        } else if ("0" == statusBean.agreementStatus) {
            createMsgDialog(activity, "温馨提示", "还未签订电子服务协议，现在去签？", true, null, View.OnClickListener {
                activity.fundPresenter.signContract("https://api.example/distaccount/signContract", 2, 1) {
                    val bundle = Bundle()
                    bundle.putString("BUNDLE_WEBVIEW_URL", it.signContract)
                    activity.jumpNewPage(WebActivity::class.java, bundle)
                }
            })
        }
    }
}
