/*
 * Loads the account's company details once the presenter is attached, and fills four read-only
 * text fields from the returned MemberBean.
 */
package com.symetor.server.activity.fund

import android.os.Bundle
import android.widget.TextView
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.velvevo.server.MemberBean
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class StoreInfoActivity : BaseActivity(), FundView {
    private val fundPresenter=FundPresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_info)
        toolbarStyle(0,"企业信息","","",true)
    }
    override fun doTimeTask() {
        super.doTimeTask()
        fundPresenter.attachView(this)
        // initData runs after attachView in doTimeTask, so the list request is only issued once
        // this activity is attached as the presenter's view.
        initData()
    }
    private fun initData() {
        fundPresenter.distaccountList("http://api.fund.example/distaccount/list")
    }
    override fun fundSuccess(memberBean: MemberBean) {
        super.fundSuccess(memberBean)
        // Each field is written only when its string is non-empty, so a blank value keeps whatever
        // text the layout already shows. For example, an empty legalName leaves store_legal_name
        // at its layout default.
        if (memberBean.companyName.length > 0) {
            var storeInfoName=findViewById<TextView>(R.id.store_info_name)
            storeInfoName.text = memberBean.companyName
        }
        if (memberBean.legalName.length > 0) {
            var storeLegalName=findViewById<TextView>(R.id.store_legal_name)
            storeLegalName.text = memberBean.legalName
        }
        if (memberBean.privacylegalPhone.length > 0) {
            var storeLegalPhone=findViewById<TextView>(R.id.store_legal_phone)
            storeLegalPhone.text = memberBean.privacylegalPhone
        }
        if (memberBean.parentBankName.length > 0) {
            var storeBankName=findViewById<TextView>(R.id.store_bank_name)
            storeBankName.text = memberBean.parentBankName
        }
    }
}
