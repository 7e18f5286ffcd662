/*
 * Shows the coupons attached to one order, loaded through the presenter's order detail request.
 * initData reads the order id and type from the launching intent. It then builds an adapter over
 * the shared list and wires swipe refresh, load-more and network-failure reload to loadList before
 * the first load. loadList chooses an endpoint by order type. orderDetailSuccess refills the list
 * with coupons whose selected flag is "0" and redraws. Tapping a row toggles its detail section
 * through the isClick flag on each Coupon, collapsing the other rows first.
 */
package com.symetor.server.activity.order

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.Coupon
import com.velvevo.ccb.server.OrderDetailBean
import com.velvevo.ccb.server.OrderPresenter
import com.velvevo.ccb.server.OrderView
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney

/**
 * 功能：已用优惠券
 */
class CouponSelectActivity : BaseActivity(), OrderView {
    /**
     * Given to the adapter as its data list and refilled in place by orderDetailSuccess; the row
     * click handler also walks it to collapse every row.
     */
    internal var list = ArrayList<Coupon>()

    /**
     * Sent with every detail request made by loadList.
     */
    private var orderId: String = ""

    /**
     * Chooses the endpoint in loadList: "1", "2", or any other value, including empty.
     */
    private var orderType: String = ""

    /**
     * Results come back through the OrderView callbacks on this activity, such as
     * orderDetailSuccess.
     */
    private val deliveryOrderPresenter = OrderPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_select)
        toolbarStyle(0, "已用优惠券")
        initData()
    }

    private fun initData() {
        // Attached before loadList runs, so the first response already has a view to report to.
        deliveryOrderPresenter.attachView(this)
        orderId = intent.getStringExtra("orderId")
        // Keyed by BUNDLE_COUPON_ORDER_TYPE, while the order id uses a literal key.
        orderType = intent.getStringExtra(BUNDLE_COUPON_ORDER_TYPE)

        val adapter = object : CommonAdapter<Coupon>(
            context = this,
            layoutId = R.layout.recycler_item_select_coupon,
            dataList = list) {
            // Rebinds the whole row on every pass, so text, colours and expanded state always
            // match the current Coupon.
            override fun convert(holder: ViewHolder?, conpon: Coupon?, position: Int) {

                val coupon_date = holder!!.getView<TextView>(R.id.coupon_date)
                val coupon_name = holder.getView<TextView>(R.id.coupon_name)
                val coupon_detail = holder.getView<TextView>(R.id.coupon_detail)

                // A coupon with begDate A and endDate B shows "A至B".
                holder.setText(R.id.coupon_date, "${conpon!!.begDate}至${conpon.endDate}")
                holder.setText(R.id.coupon_name, conpon.useNote)
                holder.setText(R.id.textView24, formatMoney(this@CouponSelectActivity,conpon.value))
                holder.setText(R.id.coupon_type,conpon.categoryName)
                holder.setText(R.id.coupon_description,conpon.description)

                coupon_date.setTextColor(this@CouponSelectActivity.resources.getColor(R.color.tv_text_9))
                coupon_name.setTextColor(this@CouponSelectActivity.resources.getColor(R.color.tv_text_3))
                coupon_detail.setTextColor(Color.parseColor("#F7B62D"))

                // isClick decides whether the detail_info section is shown and which arrow icon is
                // used.
                if (conpon.isClick) { //点击
                    holder.setVisible(R.id.detail_info, true)
                    holder.setImageResource(R.id.coupon_detail_state, R.mipmap.coupon_close)
                } else { //未点击
                    holder.setVisible(R.id.detail_info, false)
                    holder.setImageResource(R.id.coupon_detail_state, R.mipmap.coupon_open)
                }

                holder.setOnClickListener(R.id.coupon_layout, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping an already expanded row collapses only that row and redraws.
                        if (conpon.isClick){
                            conpon.isClick=false
                            this@CouponSelectActivity.findViewById<VelveVoRecyclerView>(R.id.recycler).updateData()
                            return
                        }
                        // Otherwise every row is collapsed first, so after this tap only the
                        // tapped row is expanded.
                        for (coupon in list) {
                            coupon.isClick = false
                        }

                        conpon.isClick = true
                        // With 3 coupons, tapping position 2 scrolls to it so its newly opened
                        // detail section comes into view.
                        if (position == list.size - 1) {
                            this@CouponSelectActivity.findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.smoothScrollToPosition(
                                position
                            )
                        }
                        this@CouponSelectActivity.findViewById<VelveVoRecyclerView>(R.id.recycler).updateData()
                    }
                })

            }
        }
        findViewById<VelveVoRecyclerView>(R.id.recycler).apply {
            // A span count of 1 gives a single-column list.
            recyclerView.layoutManager = GridLayoutManager(this@CouponSelectActivity, 1)
            recyclerView.addItemDecoration(SpaceGridLayoutDecoration())
            // Load-more reloads the same order detail without a dialog, because loadList takes no
            // page argument.
            setAdapter(adapter, object : LoadMoreWrapper.OnLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadList(false)
                }

            })

            // Uses the default argument, so a reload after a network failure shows the dialog.
            networkFail.setOnReloadListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    loadList()
                }

            })
            isEnabled = true

            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    loadList(false)
                }
            })
        }
        // First load shows a dialog; refresh and load-more pass false instead.
        loadList(true)
    }

    fun loadList(isShowDialog:Boolean = true){
        var url = ""
        // For example, orderType "2" uses the plain detail endpoint, and an empty type falls
        // through to the supplier endpoint.
        if (orderType =="1") {
            url = "https://appapi.scb.example/order/detailDcOrder/"
        }else if (orderType == "2"){
            url = "https://appapi.scb.example/order/detail/"
        }else{
            url = "https://appapi.scb.example/order/supplierOrderDetail/"
        }
        deliveryOrderPresenter.orderDetail(url, orderId,isShowDialog)
    }

    override fun orderDetailSuccess(orderDetailBean: OrderDetailBean, mapStr: String) {
        // Cleared first so that repeated refreshes replace rows instead of appending duplicates.
        list.clear()
        // A null or empty coupon list leaves the list empty.
        if (orderDetailBean.couponList != null && orderDetailBean.couponList.isNotEmpty()) {
            for (coupon in orderDetailBean.couponList) {
                // Calling equals on the literal keeps a null selected value from throwing; it just
                // skips that coupon.
                if ("0".equals(coupon.selected)) {
                    list.add(coupon)
                }
            }
        }
        // Redraws with the new Coupon objects, so a refresh resets every expanded row to its
        // fetched isClick value.
        findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged()
    }

}
