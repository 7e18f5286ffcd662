/*
 * Binds the main_fund_manager button according to a StatusBean. An enterpriseAuthStatus of "1"
 * makes taps open FundManagerActivity, and any other value makes taps show an
 * unverified-enterprise dialog.
 */
package com.symetor.server.activity.main

import android.view.View
import android.widget.TextView
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.StatusBean
import com.symetor.server.R
import com.symetor.server.activity.fund.FundManagerActivity

internal class FundManagerEntryHandler(private val activity: MainOtherActivity) : (StatusBean) -> Unit {
    override fun invoke(statusBean: StatusBean) {
        if ("1" == statusBean.enterpriseAuthStatus) {
            // Each call replaces the button's previous listener, so the button follows the latest
            // status passed in until the handler runs again.
            activity.findViewById<TextView>(R.id.main_fund_manager).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // 资金管理
                    activity.jumpNewPage(FundManagerActivity::class.java)
                }
            })
        } else {
            // 资金管理按钮
            activity.findViewById<TextView>(R.id.main_fund_manager).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    createMsgDialog(activity, "温馨提示", "企业信息未认证", false)
                }
            })
        }
    }
}
