/*
 * Shows the product lines of one direct-send order in a pull-to-refresh list. onCreate reads the
 * order status, id and isMyDirOrder flag from the launching Intent. doTimeTask attaches this
 * activity to the presenter, builds the adapter over the shared list and starts the first load.
 * The presenter answers through orderDetailListSuccess or orderDetailListFail, which refill the
 * list or show the failure state. The adapter's convert picks, for each row, which quantity and
 * price to show from status and isMyDirOrder.
 */
package com.symetor.server.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.ccb.server.DirectSendOrderPresenter
import com.velvevo.ccb.server.DirectSendOrderView
import com.velvevo.ccb.server.ProductBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_order_details.*

/**
 * 直送订单清单（直送订单清单不能进行确认操作）
 */
class DirectOrderDetailListActivity : BaseActivity(), DirectSendOrderView {
    // Compared in convert against "7", "9" and "13" to decide whether the sent quantity is shown.
    private var status : String = "" //订单状态
    private lateinit var orderId : String //订单ID
    // Attached to this view in doTimeTask before loadList first runs, so the detail-list callbacks
    // below can reach this activity.
    private val directSendOrderPresenter = DirectSendOrderPresenter()
    // Backing data handed to the adapter; it is refilled in place rather than replaced, so the
    // adapter keeps reading the same list object.
    private val list = ArrayList<ProductBean>()

    // When true and a row has a supplyTaxPrice, that value is shown in place of price.
    private var isMyDirOrder = false

    override fun orderDetailListSuccess(detailList: List<ProductBean>) {
        super.orderDetailListSuccess(detailList)
        // Clearing first makes a refresh replace the rows instead of appending them a second time.
        list.clear()
        list.addAll(detailList)
        for (productBean in list) {
            // Each row starts with its real quantity equal to its ordered quantity.
            productBean.orderRealQty=productBean.orderQty
        }
        recycler.notifyDataSetChanged()
    }

    override fun orderDetailListFail() {
        super.orderDetailListFail()
        recycler.failure(false)
    }

    override fun orderConfirmSuccess() {
        // Hands RESULT_OK back to the launching screen before closing.
        setResult(Activity.RESULT_OK, Intent())
        finishAndAnimation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        toolbarStyle(0, "订单明细", "", "", true)

        status=intent.getStringExtra("orderStatus")
        orderId=intent.getStringExtra("id")
        isMyDirOrder = intent.getBooleanExtra("isMyDirOrder", false)
    }

    private lateinit var adapter: CommonAdapter<ProductBean>
    override fun doTimeTask() {
        directSendOrderPresenter.attachView(this)

        adapter = object :
            CommonAdapter<ProductBean>(
                this,
                R.layout.recycler_item_order_details_another,
                PUBLIC_IMAGE_LOADER,
                list
            ) {
            override fun convert(holder: ViewHolder?, t: ProductBean?, position: Int) {

                if (holder != null) {
                    //图片
                    holder.initImageData(R.id.item_img, t!!.imgUrl)
                }
                if (holder != null) {
                    //名称
                    holder.setText(R.id.item_name, t!!.productName)
                }
                if (holder != null) {
                    //数量
                    holder.setText(R.id.item_num, t!!.orderQty)
                }
                // The description view is hidden when the text is null or empty, so a recycled row
                // view does not keep an earlier row's text.
                if (!t!!.productDescription.isNullOrEmpty()){
                    if (holder != null) {
                        holder.setVisible(R.id.order_details_period_tv, true)
                    }
                    if (holder != null) {
                        holder.setText(R.id.order_details_period_tv, t.productDescription)
                    }
                }else{
                    if (holder != null) {
                        holder.setVisible(R.id.order_details_period_tv, false)
                    }
                }
                //发货数量
                if (status == "7" || status == "9"
                    || status == "13") {
                    // The sent quantity shows only when it is non-empty and parses to zero or
                    // more. For example, "0" shows 0, while an empty value hides both the label
                    // and the number.
                    if (!t.sendQty.isNullOrEmpty() && (t.sendQty.toInt()>=0)) {
                        if (holder != null) {
                            holder.setVisible(R.id.adapter_send_qty_tv, true)
                        }
                        if (holder != null) {
                            holder.setVisible(R.id.adapter_send_qty, true)
                        }
                        if (holder != null) {
                            holder.setText(R.id.adapter_send_qty, t.sendQty)
                        }
                    } else {

                        if (holder != null) {


                            holder.setVisible(R.id.adapter_send_qty_tv, false)
                        }
                        if (holder != null) {


                            holder.setVisible(R.id.adapter_send_qty, false)
                        }
                    }
                } else {
                    if (holder != null) {

                        holder.setVisible(R.id.adapter_send_qty_tv, false)
                    }
                    if (holder != null) {
                        holder.setVisible(R.id.adapter_send_qty, false)
                    }
                }
                when {

                    // For example, when isMyDirOrder is true and supplyTaxPrice is "12.5",
                    // formatMoney of 12.5 is shown. If supplyTaxPrice is empty, or isMyDirOrder is
                    // false, price is used instead.
                    isMyDirOrder && !t.supplyTaxPrice.isNullOrEmpty() ->
                        if (holder != null) {
                            holder.setText(R.id.item_price, formatMoney(this@DirectOrderDetailListActivity, t.supplyTaxPrice))
                        }
                    else -> if (holder != null) {
                        holder.setText(R.id.item_price, formatMoney(this@DirectOrderDetailListActivity, t.price))
                    }
                }
            }
        }

        recycler.recyclerView
            .setLayoutManager(LinearLayoutManager(this))
        recycler.recyclerView
            .addItemDecoration(LineLinearLayoutDecoration(8f, 8f, true))
        recycler.setAdapter(adapter)
        recycler.networkFail.setOnReloadListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadList()
            }
        })
        // Turns on the swipe gesture. A swipe reloads without the progress dialog, while the first
        // load and the reload button both show it.
        recycler.isEnabled = true
        recycler.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadList(false)
            }
        })
        loadList()
    }


    private fun loadList(isShowDialog: Boolean = true) {
        // Asks for page 1 with Int.MAX_VALUE as the page size, so the whole list is requested in
        // one call and no further pages are loaded here.
        directSendOrderPresenter.dsOrderDetailList(
            "http://api.example/order/detailProducts/",
            orderId,
            1,
            Int.MAX_VALUE, isShowDialog
        )
    }

}
