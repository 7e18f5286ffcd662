/*
 * On tap, runs a fresh status check and opens FundManagerActivity only if it reports
 * enterpriseAuthStatus "1". Otherwise it shows an unverified-enterprise dialog.
 */
package com.symetor.server.activity.main

import android.view.View
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.activity.fund.FundManagerActivity

internal class FundStatusClickListener(private val activity: MainOtherActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.fundPresenter.checkStatus("https://api.example/cashOut/checkstatus") { statusBean ->
            if ("1" == statusBean.enterpriseAuthStatus) {
                activity.jumpNewPage(FundManagerActivity::class.java)
            } else {
                createMsgDialog(activity, "温馨提示", "企业信息未认证", false)
            }
        }
    }
}
