/*
 * Success callbacks for FundPresenter; empty defaults let views override only the ones they need.
 */
package com.velvevo.server

import com.velvevo.pub.BaseView

interface FundView : BaseView{

    fun getCodeSuccess(){}

    fun getStatusSuccess(statusBean: StatusBean){}

    fun getTypeSuccess(bankBean: BankBean){}

    fun fundSuccess(memberBean: MemberBean){}

}
