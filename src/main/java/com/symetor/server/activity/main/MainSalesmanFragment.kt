/*
 * Shows the salesman home screen: the supplier name, yesterday's earnings, order totals, a message
 * flipper and a list of stores, each filled from a callback. Every data fetch and every navigation
 * goes through one MainSalesmanViewModel, which is attached to the host activity in onCreate
 * before any load runs. onActivityCreated sets listeners, fills the header and then calls
 * loadData, which starts four independent loads that each write only their own views.
 * Pull-to-refresh and the refresh icon rerun loadData, while events arriving in receive reload
 * only the affected parts or close the activity.
 */
package com.symetor.server.activity.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.util.getSharedPreInt
import com.velvevo.pub.util.getSharedPreString
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.callPhone
import com.symetor.server.util.formatMoney
import com.symetor.server.util.gone
import com.symetor.server.util.visible

import kotlinx.android.synthetic.main.fragment_main_salesman.*

class MainSalesmanFragment : VelveVoFragment(), View.OnClickListener {
    // Created with the fragment instance, so it is shared by every load and click for the
    // fragment's whole life.
    private val mModel = MainSalesmanViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done in onCreate so the model already has the activity when onActivityCreated triggers
        // the first loads.
        mModel.attach(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_salesman, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity.changeStatusBar(Color.parseColor("#FF5C51"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val decorView = window.decorView
            // The cast requires the host to be a BaseActivity; any other host throws
            // ClassCastException here on API 23 and above.
            decorView.systemUiVisibility = (activity as BaseActivity).defaultUiVisibility
        }
        initListener()
        updateSupplierName()
        refresh.setColorSchemeResources(R.color.colorRed)
        // The training entry is shown only when the stored value is exactly "0"; any other value,
        // or the default when the key is absent, hides it.
        showTraining("0" == getSharedPreString("isHaveTcAuth", ""))
        loadData()
    }

    private fun initListener() {
        refresh.setOnRefreshListener {
            refresh()
        }
        tv_name.setOnClickListener(this)
        iv_refresh.setOnClickListener(this)
        view_my_sales_commissions.setOnClickListener(this)
        view_my_standard_award.setOnClickListener(this)
        btn_setting.setOnClickListener(this)
        iv_supplier_more.setOnClickListener(this)
        view_delivery_order.setOnClickListener(this)
        view_direct_order.setOnClickListener(this)
        view_my_order.setOnClickListener(this)
        no_handle_order_rl.setOnClickListener(this)
        control_brand_rl.setOnClickListener(this)
        tv_store_all.setOnClickListener(this)
        pro_list.setOnClickListener(this)
        pro_recommend.setOnClickListener(this)
        store_add.setOnClickListener(this)
        store_manager.setOnClickListener(this)
        customer_manager.setOnClickListener(this)
        tv_salesman_award.setOnClickListener(this)
        tv_sales_commissions.setOnClickListener(this)
        tv_training.setOnClickListener(this)
        main_question.setOnClickListener(this)
        tv_chat_online.setOnClickListener(this)
        tv_chat_online_1.setOnClickListener(this)
    }

    // Some targets have two triggers: view_my_standard_award and tv_salesman_award both open the
    // standard award screen, and both commission views open the commissions screen. A null view
    // matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_name -> {
                mModel.changeSupplierStore(activity)
            }
            R.id.iv_refresh -> {
                refresh()
            }
            R.id.view_my_sales_commissions -> {
                mModel.gotoSalesCommissionsActivity(activity)
            }
            R.id.view_my_standard_award -> {
                mModel.gotoStandardAwardActivity(activity)
            }
            R.id.btn_setting -> {
                mModel.gotoSettingActivity(activity)
            }
            R.id.tv_store_all -> {
                mModel.gotoNoOrderStoreActivity(activity)
            }
            R.id.iv_supplier_more -> {
                mModel.gotoFlipperList1Activity(activity)
            }
            R.id.view_delivery_order -> {
                mModel.gotoDeliveryOrder(activity)
            }
            R.id.view_direct_order -> {
                mModel.gotoDirectOrder(activity)
            }
            R.id.view_my_order -> {
                mModel.gotoMyOrderAllListActivity(activity)
            }
            R.id.no_handle_order_rl -> {
                mModel.gotoMyOrderListActivity(activity)
            }
            R.id.control_brand_rl -> {
                mModel.gotoBrandOrderListActivity(activity)
            }
            R.id.pro_list -> {
                mModel.gotoProListActivity(activity)
            }
            R.id.pro_recommend -> {
                mModel.gotoProRecommendListActivity(activity)
            }
            R.id.store_add -> {
                mModel.gotoStoreAddActivity(activity)
            }
            R.id.store_manager -> {
                mModel.gotoSupplierManagerListActivity(activity)
            }
            R.id.customer_manager -> {
                mModel.gotoCustomerManagerListActivity(activity)
            }
            R.id.tv_salesman_award -> {
                mModel.gotoStandardAwardActivity(activity)
            }
            R.id.tv_sales_commissions -> {
                mModel.gotoSalesCommissionsActivity(activity)
            }
            R.id.tv_training -> {
                mModel.gotoTrainMainActivity(activity)
            }
            R.id.main_question -> {
                mModel.gotoFAQ(activity)
            }
            R.id.tv_chat_online, R.id.tv_chat_online_1 -> {
                mModel.gotoChat(activity)
            }
        }
    }

    private fun updateSupplierName() {
        tv_name.text = mModel.companyName
        // The switch icon appears only when more than one store is stored; the default of -1 keeps
        // it as laid out. This method only turns the icon on and never hides it again.
        if (getSharedPreInt("sp_store_num", -1) > 1) {
            iv_name.visibility = View.VISIBLE
        }
    }

    // The spinner is not tied to the load callbacks. It is turned on, loadData starts, and 1600 ms
    // later it is cleared whether or not the loads have finished.
    private fun refresh() {
        if (!refresh.isRefreshing) {
            refresh.isRefreshing = true
        }
        loadData()
        refresh.let { v -> v.postDelayed({
            if (v.isRefreshing) {
                v.isRefreshing = false
            }
        }, 1600) }
    }

    private fun showTraining(flag: Boolean) {
        // All three views follow the same flag, through the visible and gone helpers.
        tv_training.visibility = visible(flag)
        tv_chat_online.visibility = gone(flag)
        ll_tool_4.visibility = visible(flag)
    }

    @SuppressLint("InflateParams")
    private fun loadData() {
        // Each amount is turned into a string before formatMoney formats it for display.
        mModel.loadProfitsOfYesterday {
            tv_earnings.text = formatMoney(activity, it.totalProfitsAmount.toString())
            tv_my_sales_commissions.text =
                formatMoney(activity, it.percentageAmountOfYesterday.toString())
            tv_my_standard_award.text =
                formatMoney(activity, it.firstOrderStandardAmountOfYesterday.toString())
        }
        loadMainInfo()
        loadMsgList()
        mModel.loadStandardAwardList { data ->
            ll_store.removeAllViews()
            if (data.list.isEmpty()) {
                // An empty list hides the whole container instead of leaving an empty block.
                ll_store.visibility = View.GONE
            } else {
                ll_store.visibility = View.VISIBLE
                data.list.forEachIndexed { index, bean ->
                    val itemView = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_no_order_store, null)
                    val tv_store_name = itemView.findViewById<TextView>(R.id.tv_store_name)
                    val tv_store_phone = itemView.findViewById<TextView>(R.id.tv_store_phone)

                    tv_store_name.text = bean.subCustomerName
                    tv_store_phone.text = bean.subCustomerMobilePhone
                    // Each listener captures its own bean, so tapping a row dials that row's
                    // number.
                    tv_store_phone.setOnClickListener {
                        callPhone(activity, bean.subCustomerMobilePhone)
                    }
                    // The last row has no divider line
                    if (index == data.list.lastIndex) {
                        // For example, with three rows, lastIndex is 2, so only the row at index 2
                        // loses its line.
                        itemView.findViewById<View>(R.id.view_line).visibility = View.GONE
                    }

                    ll_store.addView(itemView)
                }
            }

        }
    }

    private fun loadMainInfo() {
        mModel.loadMainInfo {
            // Amounts are passed straight to formatMoney, counts are converted with toString, and
            // brandApproveCount is assigned directly.
            tv_order_mall_amount.text = formatMoney(activity, it.dcOrderAmount)
            tv_order_direct_amount.text = formatMoney(activity, it.anotherAmount)
            tv_order_unit_amount.text = formatMoney(activity, it.selfAmount)
            tv_order_mall_num.text = it.dcOrderCount.toString()
            tv_order_direct_num.text = it.anotherCount.toString()
            tv_order_unit_num.text = it.selfCount.toString()
            tv_order_pending_amount.text = formatMoney(activity, it.noHandleAmount)
            tv_order_pending_num.text = it.noHandleCount.toString()
            tv_control_area_num.text = it.brandApproveCount
        }
    }

    private fun loadMsgList() {
        mModel.loadMsgList {
            // The messages are handed to initFlipper together with the vf_supplier view, which
            // displays them.
            initFlipper(activity, vf_supplier, it)
        }
    }

    // Each event reloads only what it affects. A store change refreshes order totals and the name
    // but not earnings or the store list. An unknown type is ignored after the superclass has
    // handled it.
    override fun receive(type: String, any: Any?) {
        super.receive(type, any)
        when (type) {
            "change_store" -> {
                loadMainInfo()
                updateSupplierName()
            }
            "change_store_other" -> {
                // Switching to another store closes the host activity instead of reloading this
                // screen.
                activity.finish()
            }
            "NOTIFY_REFRESH_MAIN_FLIPPPER" -> {
                // Only the flipper messages are fetched again; the other sections keep their
                // current values.
                loadMsgList()
            }
            "NOTIFY_REFRESH_MAIN_ORDER" -> {
                loadMainInfo()
            }
        }
    }
}
