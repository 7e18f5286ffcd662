/*
 * Backs the administrator main screen: it registers itself as the view for a login, a fund and a
 * crash presenter, then uses their network calls to load a balance, check account status and route
 * the user to other pages. A balance cached by loadBusiness feeds showBusinessData, which toggles
 * whether business figures are visible and asks for a password on the first reveal. The flags
 * isCheckPermission and isShowBusinessData are shared by several navigation methods: while data is
 * shown, some pages open without asking for the password again. Call attach before anything else,
 * and loadBusiness before showBusinessData.
 */
package com.symetor.server.activity.main

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.velvevo.business.common.LoginPresenter
import com.velvevo.business.common.LoginView
import com.velvevo.ccb.server.BalanceInfoBean
import com.velvevo.ccb.server.CrashPresenter
import com.velvevo.ccb.server.CrashView
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.velvevo.server.StatusBean
import com.symetor.server.activity.FeeRuleSettingActivity
import com.symetor.server.activity.crash.CrashOutActivity
import com.symetor.server.activity.customer.MyCusMngListActivity
import com.symetor.server.activity.customer.ShareBenefitListActivity
import com.symetor.server.activity.fund.BankActivity
import com.symetor.server.activity.fund.FundManagerActivity
import com.symetor.server.activity.fund.WebActivity
import com.symetor.server.activity.subsidies.GuaranteeFeeByMonthActivity
import com.symetor.server.activity.subsidies.SalesCommissionsListActivity
import com.symetor.server.activity.subsidies.StandardAwardByDayActivity
import com.symetor.server.activity.subsidies.StandardAwardListActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.showInputPwdDialog

class MainAdministratorViewModel : MainViewModel(), LoginView, FundView, CrashView {
    /**
     * Each presenter is bound to this object and the activity in attach; requests made before that
     * have no view to report to.
     */
    private val mLoginPresenter = LoginPresenter()
    private val mFundPresenter = FundPresenter()
    private val mCrashPresenter = CrashPresenter()

    /**
     * Set only by a successful loadBusiness; until then showBusinessData does nothing.
     */
    private var mBalance: BalanceInfoBean? = null
    /**
     * Cleared after the first accepted password in showBusinessData and set again only by
     * resetBusinessDataStatus.
     */
    private var isCheckPermission = true //是否需要检查权限
    /**
     * Also read by gotoCrashOutActivity and gotoShareBenefitListActivity: a true value means the
     * password was already accepted, so they skip the dialog.
     */
    private var isShowBusinessData = false //业务数据是否显示

    override fun attach(activity: Activity) {
        // The base class is attached first, then the three presenters with the same activity.
        super.attach(activity)
        mLoginPresenter.attachView(this, activity)
        mFundPresenter.attachView(this, activity)
        mCrashPresenter.attachView(this, activity)
    }


    fun loadBusiness(successCallback: (BalanceInfoBean) -> Unit) {
        // The balance is cached before the callback runs, so a callback that calls
        // showBusinessData already finds mBalance set.
        mCrashPresenter.getDistaccount("https://api.host.example/distaccount/list/info", false, success = {
            mBalance = it
            successCallback(it)
        })
    }

    fun checkAuthStatus(successCallback: (StatusBean) -> Unit) {
        // Passes the status bean to the caller unchanged; gotoFundManagerActivity can take that
        // bean later.
        mFundPresenter.checkStatus("http://api.host.example/cashOut/checkstatus", success = successCallback)
    }

    fun resetBusinessDataStatus() {
        // Restores the starting state: data hidden, and the next reveal asks for the password
        // again.
        isCheckPermission = true
        isShowBusinessData = false
    }

    //显示业务数据
    fun showBusinessData(activity: Activity, callback: (BalanceInfoBean?) -> Unit) {
        // With no balance loaded, no callback fires and neither flag changes.
        if (mBalance == null) return

        if (isShowBusinessData) {
            // Hiding never needs the password; a null callback value tells the caller to hide the
            // figures.
            isShowBusinessData = !isShowBusinessData
            callback(null)
        } else {
            // Trace after a reset: the first call shows the dialog, and on success it reveals the
            // data and passes the balance; the second call hides and passes null; the third
            // reveals with no dialog because isCheckPermission is now false.
            if (isCheckPermission) {
                showInputPwdDialog(activity, object : InputClickListener {
                    // The dialog is dismissed only in the success lambda, so after a rejected
                    // password it stays open for another try.
                    override fun onClick(msg: String, dialogRef: Dialog) {
                        mLoginPresenter.checkCrashPwd1("https://api.host.example/cashOut/checkpwd/", msg, success = {
                            dialogRef.dismiss()
                            isCheckPermission = false
                            isShowBusinessData = !isShowBusinessData
                            callback(mBalance!!)
                        })
                    }
                })
            } else {
                isShowBusinessData = !isShowBusinessData
                callback(mBalance!!)
            }
        }
    }

    fun gotoCrashOutActivity(activity: Activity) {
        // Opens the cash-out page with every card field set to an empty string, so no card is
        // preselected.
        val jump = {
            val bundle = Bundle()
            bundle.putString("bankCardNo", "")
            bundle.putString("desBankCardId", "")
            bundle.putString("bankAppLogo", "")
            bundle.putString("bankName", "")
            bundle.putString("cartType", "")
            bundle.putString("bankCardPro", "")
            jumpNewPage(activity, CrashOutActivity::class.java, bundle)
        }

        // Fetches fresh status each time; the jump needs all four flags to pass, otherwise the
        // first matching branch below, in this order, shows a message instead.
        val checkStatus = {
            mFundPresenter.checkStatus("http://api.host.example/cashOut/checkstatus"
                    , success = { statusBean ->
                if (statusBean.bindingPhoneStatus == "1" && statusBean.enterpriseAuthStatus == "1" && statusBean.status == "2" && statusBean.agreementStatus == "1") {
                    jump()
                } else if (statusBean.bindingPhoneStatus == "0") {
                    // The confirm action opens the fund manager page, where the phone binding
                    // presumably takes place.
                    createMsgDialog(activity, "温馨提示", "请先进行绑定手机号，才可以进行提现申请", true, confirm = View.OnClickListener {
                        jumpNewPage(activity, FundManagerActivity::class.java)
                    })
                } else if (statusBean.enterpriseAuthStatus == "0") {
                    createMsgDialog(activity, "温馨提示", "请先进行企业认证，才可以进行提现申请", false, confirm = View.OnClickListener { })
                } else if (statusBean.status != "2") {
                    createMsgDialog(activity, "温馨提示", "您的审核未通过，审核通过才可以进行提现申请", false, confirm = View.OnClickListener { })
                } else if (statusBean.agreementStatus == "0") {
                    // Confirming signs the contract and opens the signing URL from the response in
                    // WebActivity.
                    createMsgDialog(activity, "温馨提示", "还未签订电子服务协议，现在去签？", true, confirm = View.OnClickListener {
                        mFundPresenter.signContract("https://api.host.example/distaccount/signContract", 2, 1
                                , success = { contractStatus ->
                            val bundle2 = Bundle()
                            bundle2.putString("BUNDLE_WEBVIEW_URL", contractStatus.signContract)
                            jumpNewPage(activity, WebActivity::class.java, bundle2)
                        })
                    })
                }
            })
        }


        // Only the exact stored value "0" blocks cash-out; any other value goes on to the password
        // or status steps.
        if ("0" == getSharedPreString("SP_CRASH_ACCOUNT_STATUS", "")) {
            createMsgDialog(activity, "温馨提示", "您所在单位还没有设置对应的资金账户，请与蓝鲸总部联系。", false)
        } else {
            // Revealed data means the password was already accepted, so status is checked at once.
            if (isShowBusinessData) {
                checkStatus()
            } else {
                showInputPwdDialog(activity, object : InputClickListener {
                    override fun onClick(msg: String, dialogRef: Dialog) {
                        mLoginPresenter.checkCrashPwd1("https://api.host.example/cashOut/checkpwd/", msg, success = {
                            dialogRef.dismiss()
                            checkStatus()
                        })
                    }
                })
            }
        }
    }

    fun gotoShareBenefitListActivity(activity: Activity) {
        val jump = {
            jumpNewPage(activity, ShareBenefitListActivity::class.java)
        }

        // Same password rule as cash-out: it is skipped only while business data is shown.
        if (isShowBusinessData) {
            jump()
        } else {
            showInputPwdDialog(activity, object : InputClickListener {
                override fun onClick(msg: String, dialogRef: Dialog) {
                    mLoginPresenter.checkCrashPwd1("https://api.host.example/cashOut/checkpwd/", msg, success = {
                        dialogRef.dismiss()
                        jump()
                    })
                }
            })
        }
    }

    /**
     * Opens with no password or status check, as do the guarantee-fee, customer, commission and
     * award-list methods below.
     */
    fun gotoStandardAwardByDayActivity(activity: Activity) {
        jumpNewPage(activity, StandardAwardByDayActivity::class.java)
    }

    fun gotoGuaranteeFeeByMonthActivity(activity: Activity) {
        jumpNewPage(activity, GuaranteeFeeByMonthActivity::class.java)
    }

    fun gotoMyCusMngListActivity(activity: Activity) {
        jumpNewPage(activity, MyCusMngListActivity::class.java)
    }

    /**
     * Uses the bean the caller passes in, for example one from checkAuthStatus, and makes no new
     * status request.
     */
    fun gotoFundManagerActivity(activity: Activity, bean: StatusBean) {
        if (bean.enterpriseAuthStatus == "1") {
            jumpNewPage(activity, FundManagerActivity::class.java)
        } else {
            createMsgDialog(activity, "温馨提示", "企业信息未认证", false)
        }
    }

    /**
     * Unlike cash-out, this always asks for the password, even when data is shown, and then
     * requests fresh status before opening the bank page.
     */
    fun gotoBankActivity(activity: Activity) {

        if ("0" == getSharedPreString("SP_CRASH_ACCOUNT_STATUS", "")) {
            createMsgDialog(activity, "温馨提示", "您所在单位还没有设置对应的资金账户，请与蓝鲸总部联系。", false)
        } else {
            showInputPwdDialog(activity, object : InputClickListener {
                override fun onClick(msg: String, dialogRef: Dialog) {
                    mLoginPresenter.checkCrashPwd1("https://api.host.example/cashOut/checkpwd/", msg, success = {
                        dialogRef.dismiss()
                        mFundPresenter.checkStatus("http://api.host.example/cashOut/checkstatus"
                                , success = { statusBean ->
                            if (statusBean.enterpriseAuthStatus == "1") {
                                val bundle = Bundle()
                                // Tells BankActivity which page opened it.
                                bundle.putString("from", "MainActivity")
                                jumpNewPage(activity, BankActivity::class.java, bundle)
                            } else {
                                createMsgDialog(activity, "温馨提示", "企业信息未认证", false)
                            }
                        })
                    })
                }
            })
        }


    }

    /**
     * Fee rules always need the password; no account or status check is made.
     */
    fun gotoFeeRuleSettingActivity(activity: Activity) {
        showInputPwdDialog(activity, object : InputClickListener {
            override fun onClick(msg: String, dialogRef: Dialog) {
                mLoginPresenter.checkCrashPwd1("https://api.host.example/cashOut/checkpwd/", msg, success = {
                    dialogRef.dismiss()
                    jumpNewPage(activity, FeeRuleSettingActivity::class.java)
                })
            }
        })
    }

    fun gotoSalesCommissionsListActivity(activity: Activity) {
        jumpNewPage(activity, SalesCommissionsListActivity::class.java)
    }

    fun gotoStandardAwardListActivity(activity: Activity) {
        jumpNewPage(activity, StandardAwardListActivity::class.java)
    }
}
