/*
 * Declares the success callbacks that the presenter invokes, each with an empty default body, so
 * an implementer overrides only the ones it needs.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface CrashView : BaseView {

    fun getCrashListSuccess(pageDataBean: PageDatasBean<CrashBean>) {}

    fun getCrashBankListSuccess(list: List<BankBean>) {}

    fun getCrashDistaccountSyccess(balanceInfo: BalanceInfoBean) {}

    fun getCrashHistoryListSuccess(pageDataBean: PageDataBean<CrashBean>) {}

    fun getCrashOutSuccess() {}
}
