/*
 * Shows the settled payment details for one date. onCreate reads the mode, total amount and date
 * from the launching intent, sets up a one-column list, and asks the presenter for the detail
 * rows. The presenter answers through pfGoodsDetailSuccess, which refills the list the adapter
 * already holds and refreshes the view. Each row is an order or a refund, and the mode decides
 * which amount groups show and which order detail screen a tap on an order opens. The presenter is
 * attached before the request so that the reply can reach this activity.
 */
package com.symetor.server.activity.customer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.ccb.server.PFGoodsBean
import com.velvevo.ccb.server.PFGoodsDetailBean
import com.velvevo.ccb.server.PFGoodsPresenter
import com.velvevo.ccb.server.PFGoodsView
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.activity.order.DirectOrderDetailActivity
import com.symetor.server.activity.order.MyOrderDetailActivity
import com.symetor.server.util.formatMoney

/**
 * 功  能：所得货款Activity
 */
class PaymentForGoodsDetailActivity : BaseActivity(), PFGoodsView {
    /**
     * Attached in onCreate so that its callbacks reach this activity as PFGoodsView.
     */
    private val pfGoodsPresenter = PFGoodsPresenter()

    // list mode passed in by the caller; 1 shows the real amount group
    private var type = 0
    /**
     * Backing list handed to the adapter by reference; it is refilled in place and never replaced,
     * so the adapter always sees the current rows.
     */
    private val list = ArrayList<PFGoodsDetailBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_for_goods_detail)
        toolbarStyle(0, "所得货款明细")
        pfGoodsPresenter.attachView(this)

        // Falls back to 0 when the extra is missing, which selects the non-1 layout and the
        // MyOrderDetailActivity route.
        type = intent.getIntExtra("pfgoods_type", type)

        //货款列表
        initRecyclerView()
        findViewById<TextView>(R.id.payment_value).text = formatMoney(this, intent.getStringExtra(BUNDLE_PFGOODS_AMOUNT))
        // Detail rows for the date in BUNDLE_PFGOODS_DATE arrive later through
        // pfGoodsDetailSuccess.
        pfGoodsPresenter.pfGoodsDetail("https://api.server.example/settle/details/", intent.getStringExtra(BUNDLE_PFGOODS_DATE))
    }

    /**
     * 货款列表
     */
    private fun initRecyclerView() {
        val adapter = object : CommonAdapter<PFGoodsDetailBean>(this, R.layout.recycler_item_payment_for_goods_detail, null, list) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: ViewHolder?, bean: PFGoodsDetailBean?, position: Int) {
                val icon = holder!!.getView(R.id.payment_icon) as ImageView
                val typeValue = holder.getView(R.id.payment_item_name) as TextView
                val contentValue = holder.getView(R.id.payment_item_order) as TextView
                holder.setText(R.id.payment_item_id, bean!!.orderCode)
                holder.setText(R.id.payment_item_date, bean.bizDate)
                holder.setText(R.id.payment_item_supplier, bean.subCustomerName)

                val finalPayTitle = holder.getView(R.id.payment_item_final_pay_title) as TextView

                // Mode 1 hides only the group view; any other mode also hides the real-amount
                // group and the final-pay title and value.
                if (type == 1) {
                    holder.setVisible(R.id.group, false)
                } else {
                    holder.setVisible(R.id.group, false)
                    holder.setVisible(R.id.group_real, false)
                    holder.setVisible(R.id.payment_item_final_pay_title, false)
                    holder.setVisible(R.id.payment_item_final_pay, false)
                }
                // Only bizType "1" counts as an order; any other value, including null, is shown
                // as a refund. Both branches set the order link's visibility and the real-amount
                // group's visibility, so a recycled row keeps none of its earlier state.
                if (bean.bizType == "1") {
                    icon.setImageResource(R.drawable.share_benefit_icon_xiao)
                    typeValue.text = "订单"
                    contentValue.visibility = View.VISIBLE
                    contentValue.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val bundle = Bundle()
                            // Mode 1 opens DirectOrderDetailActivity tagged with this screen; any
                            // other mode opens MyOrderDetailActivity with a fixed status of 13.
                            if (type == 1) {
                                bundle.putString("from", ACTIVITY_FROM_PFGOODS_DETAIL)
                                bundle.putString("id", bean.orderId)
                                bundle.putString("send_type", "0")
                                jumpNewPage(this@PaymentForGoodsDetailActivity, DirectOrderDetailActivity::class.java, bundle)
                            } else {
                                bundle.putString("from", "DirectSendOrderActivity")
                                bundle.putString("id", bean.orderId)
                                bundle.putString("orderStatus", "13")
                                jumpNewPage(this@PaymentForGoodsDetailActivity, MyOrderDetailActivity::class.java, bundle)
                            }
                        }
                    })
                    // The real paid amount appears only for orders in mode 1.
                    if (type == 1) {
                        holder.setVisible(R.id.group_real, true)
                    } else {
                        holder.setVisible(R.id.group_real, false)
                    }
                    holder.setText(R.id.payment_item_real, formatMoney(this@PaymentForGoodsDetailActivity, bean.accountPayAmount))
                    finalPayTitle.text = "订单实发金额："
                } else {
                    icon.setImageResource(R.drawable.share_benefit_icon_tui)
                    typeValue.text = "退单"
                    contentValue.visibility = View.GONE
                    holder.setVisible(R.id.group_real, false)
                    finalPayTitle.text = "实退金额："
                }
                // Set for both kinds of row, even when the mode hides the final-pay view.
                holder.setText(R.id.payment_item_final_pay, formatMoney(this@PaymentForGoodsDetailActivity, bean.bizAmount))
                holder.setText(R.id.payment_item_value, formatMoney(this@PaymentForGoodsDetailActivity, bean.settleAmount))
            }
        }
        // A one-column grid lays the rows out as a plain vertical list.
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.layoutManager = GridLayoutManager(this, 1)
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(SpaceGridLayoutDecoration())
        findViewById<VelveVoRecyclerView>(R.id.recycler).isShowReturnTop = false
        findViewById<VelveVoRecyclerView>(R.id.recycler).setAdapter(adapter)
    }

    /**
     * Delegates to the interface default; this screen does not use the summary list.
     */
    override fun pfGoodsListSuccess(dataList: ArrayList<PFGoodsBean>) {
        super.pfGoodsListSuccess(dataList)
    }

    override fun pfGoodsDetailSuccess(dataList: List<PFGoodsDetailBean>) {
        super.pfGoodsDetailSuccess(dataList)
        // Clearing before adding replaces the rows rather than appending them, so a repeated reply
        // leaves no duplicates.
        list.clear()
        list.addAll(dataList)
        findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged()
    }

}
