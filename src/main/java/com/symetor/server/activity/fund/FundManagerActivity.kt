/*
 * Shows the fund account's review status and bound phone, and routes taps on those rows by status.
 * doTimeTask attaches the presenter and requests the account list, and fundSuccess turns the
 * returned MemberBean into labels and click targets. When a NOTIFY_BIND_PHONE broadcast arrives,
 * receive reloads the list so the labels update after a phone is bound.
 */
package com.symetor.server.activity.fund

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.velvevo.server.MemberBean
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_fund_manager.*

class FundManagerActivity : BaseActivity(), FundView {

    private val fundPresenter = FundPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_manager)
        toolbarStyle(0, "资金账户管理",isShadow = true)
    }

    // The presenter is attached here rather than in onCreate, so loadData only ever runs after
    // attachView.
    override fun doTimeTask() {
        super.doTimeTask()
        fundPresenter.attachView(this@FundManagerActivity)
        loadData()
    }

    private fun loadData() {
        fundPresenter.distaccountList("https://api.shop.example/distaccount/list")
    }

    @SuppressLint("SetTextI18n")
    override fun fundSuccess(memberBean: MemberBean) {
        super.fundSuccess(memberBean)
        when {
            // Status "2" is the only one that enables the info page and phone binding.
            memberBean.status == "2" -> {
                fund_info.setText("审核通过")
                rl_fund_info.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        jumpNewPage(StoreInfoActivity::class.java)
                    }
                })
                val phone = memberBean.phone
                // Both null and empty phones count as unbound.
                if (phone.isNullOrEmpty()) {
                    fund_phone.setText("去绑定")
                    rl_fund_phone.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            jumpNewPage(BindPhoneActivity::class.java)
                        }
                    })
                } else {
                    // Shows the masked phone, but passes both the full and the masked number to
                    // PhoneActivity.
                    fund_phone.text = memberBean.privacyPhone
                    rl_fund_phone.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val bundle = Bundle().apply {
                                putString("BUNDLE_PHONE", memberBean.phone)
                                putString("BUNDLE_PRIVACY_PHONE", memberBean.privacyPhone)
                            }
                            jumpNewPage(PhoneActivity::class.java, bundle)
                        }
                    })
                }
            }
            else -> {
                // Only "1" and "3" have labels, so any other status leaves fund_info unchanged but
                // still blocks both rows.
                if (memberBean.status == "1") {
                    fund_info.setText("待审核")
                } else if (memberBean.status == "3") {
                    fund_info.setText("审核失败")
                }
                fund_phone.setText("去绑定")
                rl_fund_info.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        createMsgDialog(this@FundManagerActivity, "温馨提示", "企业信息审核未通过", false)
                    }
                })
                rl_fund_phone.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        createMsgDialog(this@FundManagerActivity, "温馨提示", "企业信息审核未通过，无法进行绑定", false)
                    }
                })
            }
        }
    }

    override fun receive(type: String, list: List<String>?, str: String, index: Int, any: Any?) {
        super.receive(type, list, str, index, any)
        when (type) {
            "NOTIFY_BIND_PHONE" -> {
                // Reloading runs fundSuccess again, which replaces both row listeners to match the
                // new status.
                loadData()
            }
        }

    }
}
