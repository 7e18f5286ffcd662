/*
 * Drives an administrator home screen: it inflates the layout, wires every clickable view to this
 * fragment, and loads summary figures through MainAdministratorViewModel, whose callbacks write
 * the results into the views. Loading starts in onActivityCreated, runs again on pull-to-refresh
 * or the refresh icon, and partly again when receive gets a broadcast event. Business and profit
 * amounts stay masked as "***" until the user taps an eye icon. onStop masks them again and resets
 * the model's reveal state, so the figures must be revealed afresh after each stop. Navigation is
 * handed to the model, which gets the host activity on each call.
 */
package com.symetor.server.activity.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.util.getSharedPreInt
import com.velvevo.pub.util.getSharedPreString
import com.symetor.server.R
import com.symetor.server.util.formatMoney
import com.symetor.server.util.formatMoneyFontSize
import com.symetor.server.util.gone
import com.symetor.server.util.visible
import kotlinx.android.synthetic.main.fragment_main_administrator.*

@SuppressLint("SetTextI18n")
class MainAdministratorFragment : VelveVoFragment(), View.OnClickListener {

    // One model instance lives as long as the fragment; every load, reveal and navigation goes
    // through it, and its callbacks are the only place where the amount views are filled.
    private var mModel = MainAdministratorViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onActivityCreated, so the model is attached to the host activity
        // before the first loadData call.
        mModel.attach(velveVoActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_main_administrator, container, false)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        updateSupplierName()
        refresh.setColorSchemeResources(R.color.colorRed)
        // The key defaults to "" when it is absent, so the flag is true only when the stored value
        // is exactly "0".
        showTraining(getSharedPreString("isHaveTcAuth", "") == "0")
        loadData()
    }

    private fun updateSupplierName() {
        tv_name.text = mModel.companyName
        // The default of -1 leaves the store-switch icon hidden when no store count is stored; a
        // count of 1 also keeps it hidden. This method never hides the icon again once it is
        // shown.
        if (getSharedPreInt("sp_store_num", -1) > 1) {
            iv_name.visibility = View.VISIBLE
        }
    }

    // The views are masked and both reveal states are reset together, so returning to the screen
    // shows "***" with the closed-eye icon.
    override fun onStop() {
        super.onStop()
        mModel.resetBusinessDataStatus()
        hideBusinessData()
        hideProfitData()
        mModel.resetProfitDataStatus()
    }

    private fun initListener() {
        // A pull gesture and the refresh icon both call the same refresh(), so both reload every
        // section.
        refresh.setOnRefreshListener { refresh() }
        tv_name.setOnClickListener(this)
        iv_refresh.setOnClickListener(this)
        btn_setting.setOnClickListener(this)
        view_delivery_order.setOnClickListener(this)
        view_direct_order.setOnClickListener(this)
        view_my_order.setOnClickListener(this)
        flipper_more.setOnClickListener(this)
        no_handle_order_rl.setOnClickListener(this)
        control_brand_rl.setOnClickListener(this)
        iv_eye_status.setOnClickListener(this)
        view_withdrawal_amount.setOnClickListener(this)
        view_payment_amount.setOnClickListener(this)
        view_service_amount.setOnClickListener(this)
        tv_first_standard_award.setOnClickListener(this)
        tv_service_fee_subsidy.setOnClickListener(this)
        profit_data_eye_status.setOnClickListener(this)
        view_my_sales_commissions.setOnClickListener(this)
        view_my_standard_award.setOnClickListener(this)
        cl_standard_award.setOnClickListener(this)
        pro_list.setOnClickListener(this)
        pro_recommend.setOnClickListener(this)
        store_add.setOnClickListener(this)
        store_manager.setOnClickListener(this)
        customer_manager.setOnClickListener(this)
        my_customer_manager.setOnClickListener(this)
        main_crash_out.setOnClickListener(this)
        tv_service_fee_setting.setOnClickListener(this)
        tv_salesman_award.setOnClickListener(this)
        tv_sales_commissions.setOnClickListener(this)
        tv_training.setOnClickListener(this)
        main_question.setOnClickListener(this)
        main_question_1.setOnClickListener(this)
        tv_chat_online.setOnClickListener(this)
    }

    // A null view gives a null id, which matches no branch, so nothing happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_refresh -> refresh()
            R.id.tv_name -> mModel.changeSupplierStore(velveVoActivity)
            R.id.btn_setting -> mModel.gotoSettingActivity(velveVoActivity)
            R.id.view_delivery_order -> mModel.gotoDeliveryOrder(velveVoActivity)
            R.id.view_direct_order -> mModel.gotoDirectOrder(velveVoActivity)
            R.id.view_my_order -> mModel.gotoMyOrderAllListActivity(velveVoActivity)
            R.id.flipper_more -> mModel.gotoFlipperList1Activity(velveVoActivity)
            R.id.no_handle_order_rl -> mModel.gotoMyOrderListActivity(velveVoActivity)
            R.id.control_brand_rl -> mModel.gotoBrandOrderListActivity(velveVoActivity)
            R.id.iv_eye_status -> {
                // The model answers with null when the data is not to be shown, and the fields are
                // masked again. Otherwise the eye icon switches to open and the two balances are
                // shown.
                mModel.showBusinessData(velveVoActivity) {
                    if (it == null) {
                        hideBusinessData()
                    } else {
                        iv_eye_status.setImageResource(R.mipmap.eye_open)
                        tv_withdrawal_amount.text = formatMoneyFontSize(it.amountBalance)
                        tv_service_amount.text =
                            formatMoneyFontSize(it.serviceToSupplierAmount)
                    }
                }
            }
            R.id.view_withdrawal_amount -> mModel.gotoCrashOutActivity(velveVoActivity)
            R.id.view_payment_amount -> mModel.gotoPaymentForGoodsListActivity(
                velveVoActivity
            )
            R.id.view_service_amount -> mModel.gotoShareBenefitListActivity(velveVoActivity)
            R.id.tv_first_standard_award -> mModel.gotoStandardAwardByDayActivity(
                velveVoActivity
            )
            R.id.tv_service_fee_subsidy -> mModel.gotoGuaranteeFeeByMonthActivity(
                velveVoActivity
            )
            R.id.profit_data_eye_status -> {
                // Uses the same null-or-data contract as the business eye above, but for the three
                // profit figures.
                mModel.showrofitData(velveVoActivity) {
                    if (it == null) {
                        hideProfitData()
                    } else {
                        profit_data_eye_status.setImageResource(R.mipmap.eye_open)
                        tv_earnings.text = formatMoneyFontSize(it.totalProfitsAmount)
                        tv_my_sales_commissions.text =
                            formatMoneyFontSize(it.percentageAmountOfYesterday)
                        tv_my_standard_award.text =
                            formatMoneyFontSize(it.firstOrderStandardAmountOfYesterday)
                    }
                }
            }
            R.id.view_my_sales_commissions -> mModel.gotoSalesCommissionsActivity(velveVoActivity)
            R.id.view_my_standard_award -> mModel.gotoStandardAwardActivity(
                velveVoActivity
            )
            R.id.cl_standard_award -> mModel.gotoNoOrderStoreActivity(velveVoActivity)
            R.id.pro_list -> mModel.gotoProListActivity(velveVoActivity)
            R.id.pro_recommend -> mModel.gotoProRecommendListActivity(velveVoActivity)
            R.id.store_add -> mModel.gotoStoreAddActivity(velveVoActivity)
            R.id.store_manager -> mModel.gotoSupplierManagerListActivity(velveVoActivity)
            R.id.customer_manager -> mModel.gotoCustomerManagerListActivity(velveVoActivity)
            R.id.my_customer_manager -> mModel.gotoMyCusMngListActivity(velveVoActivity)
            R.id.main_crash_out -> mModel.gotoBankActivity(velveVoActivity)
            R.id.tv_service_fee_setting -> mModel.gotoFeeRuleSettingActivity(velveVoActivity)
            R.id.tv_salesman_award -> mModel.gotoStandardAwardListActivity(velveVoActivity)
            R.id.tv_sales_commissions -> mModel.gotoSalesCommissionsListActivity(velveVoActivity)
            R.id.tv_training -> mModel.gotoTrainMainActivity(velveVoActivity)
            R.id.main_question, R.id.main_question_1 -> mModel.gotoFAQ(velveVoActivity)
            R.id.tv_chat_online -> mModel.gotoChat(velveVoActivity)
        }
    }

    // Shared by onStop and the null reveal callback, so the masked state always pairs "***" with
    // the closed-eye image.
    private fun hideBusinessData() {
        iv_eye_status.setImageResource(R.mipmap.yanjing)
        tv_withdrawal_amount.text = "***"
        tv_service_amount.text = "***"
    }

    private fun hideProfitData() {
        profit_data_eye_status.setImageResource(R.mipmap.yanjing)
        tv_earnings.text = "***"
        tv_my_sales_commissions.text = "***"
        tv_my_standard_award.text = "***"
    }

    // The spinner is only set when it is not already spinning, because a pull gesture has already
    // started it.
    private fun refresh() {
        if (!refresh.isRefreshing) {
            refresh.isRefreshing = true
        }
        loadData()
        // The spinner is cleared after a fixed 1600 ms whether or not the loads have finished.
        // Each callback still updates its views whenever it arrives.
        refresh.let { v -> v.postDelayed({ if (v.isRefreshing) v.isRefreshing = false }, 1600) }
    }

    private fun showTraining(flag: Boolean) {
        tv_training.visibility = visible(flag)
        main_question.visibility = gone(flag)
        main_question_1.visibility = visible(flag)
        main_null.visibility = gone(flag)
    }

    // Five requests are started independently with no ordering between them. Each callback writes
    // to its own views, so they can complete in any order.
    private fun loadData() {
        loadMainInfo()
        loadMsgList()
        loadBusiness()
        // The fund-manager tap listener is only installed when this callback runs, and it captures
        // the value the callback delivers. Before the callback fires, tapping the view does
        // nothing. Each reload replaces the listener with one holding the newest value.
        mModel.checkAuthStatus {
            main_fund_manager.setOnClickListener { _ ->
                mModel.gotoFundManagerActivity(velveVoActivity, it)
            }
        }
        mModel.loadProfitsOfYesterday {
            tv_store_num.text = it.chanceSubCustomerNumber.toString()
        }
    }

    private fun loadMainInfo() {
        mModel.loadMainInfo {
            // totalAmount is shown as received, while the three order amounts below go through
            // formatMoney. The counts are integers followed by a fixed suffix.
            tv_current_day_order_amount.text = it.totalAmount
            tv_delivery_order_amount.text = formatMoney(velveVoActivity, it.dcOrderAmount)
            tv_direct_order_amount.text = formatMoney(velveVoActivity, it.anotherAmount)
            tv_my_order_amount.text = formatMoney(velveVoActivity, it.selfAmount)
            tv_delivery_order_num.text = it.dcOrderCount.toString() + "单"
            tv_direct_order_num.text = it.anotherCount.toString() + "单"
            tv_my_order_num.text = it.selfCount.toString() + "单"
            main_no_handle_amount.text = formatMoney(velveVoActivity, it.noHandleAmount)
            main_no_handle_order.text = it.noHandleCount.toString() + "单"
            control_brand.text = it.brandApproveCount.toString() + "单"
        }
    }

    private fun loadMsgList() {
        mModel.loadMsgList {
            // The flipper view and the loaded list are handed to initFlipper, which fills the
            // rotating message area. A reload rebuilds the flipper from the new list.
            initFlipper(velveVoActivity, filpper, it)
        }
    }

    private fun loadBusiness() {
        mModel.loadBusiness {
            tv_payment_amount.text = formatMoneyFontSize(it.settleAmount)
        }
    }

    // Handles event strings sent to this fragment after the base class has handled them; any type
    // not listed is ignored here.
    override fun receive(type: String, any: Any?) {
        super.receive(type, any)
        when (type) {
            "NOTIFY_REFRESH_MAIN_ORDER" -> loadMainInfo()
            "change_store" -> {
                // A store change reloads only the order summary and the name row. Messages,
                // business and profit figures keep their old values until the next full refresh.
                loadMainInfo()
                updateSupplierName()
            }
            "NOTIFY_REFRESH_MAIN_FLIPPPER" -> loadMsgList()
            "change_store_other" -> velveVoActivity.finish()
        }
    }
}
