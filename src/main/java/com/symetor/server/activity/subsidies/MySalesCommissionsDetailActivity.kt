/*
 * Shows a paged list of sales commission rows for one bizDate and providerUserId, both read from
 * the launching intent. initView sets the layout, attaches the presenter and binds an adapter over
 * the inherited list. loadData asks the presenter for the next page and hands each result to the
 * inherited handleData. Rows with bizType "1" get an order link that opens the delivery or the
 * direct order detail screen, chosen by relaType. Other rows hide that link and the paid-amount
 * group.
 */
package com.symetor.server.activity.subsidies

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.SalesCommissionsDetailBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.activity.order.DeliveryOrderDetailActivity
import com.symetor.server.activity.order.DirectOrderDetailActivity
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_my_sales_commissions_detail.*

class MySalesCommissionsDetailActivity : BaseListActivity<SalesCommissionsDetailBean>() {

    // One presenter serves the whole screen. It is attached in initView and then used by every
    // loadData call.
    private val mSubsidiesPresenter = SubsidiesPresenter()
    // Both extras are read lazily, the first time loadData runs. The !! makes a missing extra
    // throw at that point, so this screen must be launched through
    // gotoMySalesCommissionsDetailActivity, which puts both keys.
    private val mBizDate by lazy { intent.getStringExtra("bizDate")!! }
    private val mProviderUserId by lazy { intent.getStringExtra("providerUserId")!! }

    override fun initView() {
        setContentView(R.layout.activity_my_sales_commissions_detail)
        toolbarStyle(0, "销售提成明细")
        // The presenter is attached here, before any request goes through it in loadData.
        mSubsidiesPresenter.attachView(this)
        initRecyclerView(recycler, GridLayoutManager(this, 1), SpaceGridLayoutDecoration()
            , object : CommonAdapter<SalesCommissionsDetailBean>(
                this, R.layout.recycler_item_my_sales_commissions_detail, null, list) {
                override fun convert(
                    holder: ViewHolder?, bean: SalesCommissionsDetailBean?, position: Int
                ) {
                    val benefitIcon = holder!!.getView<ImageView>(R.id.benefit_icon)
                    val benefitName = holder.getView<TextView>(R.id.benefit_item_name)
                    val benefitOrder = holder.getView<TextView>(R.id.benefit_item_order)
                    val finalPayTitle =
                        holder.getView<TextView>(R.id.benefit_item_final_pay_title)
                    // Only bizType "1" takes the sales branch. Every other value takes the else
                    // branch, which uses the other icon and the refund title.
                    if (bean!!.bizType == "1") {
                        benefitIcon.setImageResource(R.drawable.share_benefit_icon_xiao)
                        benefitName.text = bean.bizTypeName
                        benefitOrder.visibility = View.VISIBLE
                        // The listener captures this row's bean. When a recycled view is bound
                        // again, the listener is set again with the new bean.
                        benefitOrder.setOnClickListener {
                            val bundle = Bundle()
                            // The "from" key tells the order detail screen that it was opened from
                            // this list.
                            bundle.putString("from", ACTIVITY_FROM_MY_SALES_COMMISSIONS_DETAIL)
                            bundle.putString("id", bean.orderId)
                            // If relaType is "1", the row opens DeliveryOrderDetailActivity with
                            // send_type "2". Any other value opens DirectOrderDetailActivity with
                            // send_type "0".
                            if (bean.relaType == "1") {
                                bundle.putString("send_type", "2")
                                jumpNewPage(
                                    this@MySalesCommissionsDetailActivity
                                    , DeliveryOrderDetailActivity::class.java, bundle
                                )
                            } else {
                                bundle.putString("send_type", "0")
                                jumpNewPage(
                                    this@MySalesCommissionsDetailActivity
                                    , DirectOrderDetailActivity::class.java, bundle
                                )
                            }
                        }
                        // group_real is shown here and hidden in the else branch. Both branches
                        // set it, so a recycled view never keeps the state of its last row.
                        holder.setVisible(R.id.group_real, true)
                        holder.setText(
                            R.id.benefit_item_real, formatMoney(
                                this@MySalesCommissionsDetailActivity, bean.totalPayAmount
                            )
                        )
                        finalPayTitle.text = "订单实发金额："
                    } else {
                        benefitIcon.setImageResource(R.drawable.share_benefit_icon_tui)
                        benefitName.text = bean.bizTypeName
                        benefitOrder.visibility = View.GONE
                        holder.setVisible(R.id.group_real, false)
                        finalPayTitle.text = "实退金额："
                    }
                    // These fields are filled the same way for both branch outcomes.
                    holder.setText(R.id.benefit_item_id, bean.orderCode)
                    holder.setText(R.id.benefit_item_date, bean.orderCreateDate)
                    holder.setText(R.id.benefit_item_supplier, bean.subCustomerName)
                    holder.setText(
                        R.id.benefit_item_final_pay,
                        formatMoney(this@MySalesCommissionsDetailActivity, bean.totalSendAmount)
                    )
                    // The sign is tested on the raw string before formatMoney runs. For example,
                    // "-12.50" turns red, while "12.50" or "0" turns green.
                    if (bean.percentageAmount.startsWith("-")) {
                        holder.setTextColorRes(R.id.benefit_item_value, R.color.red)
                    } else {
                        holder.setTextColorRes(R.id.benefit_item_value, R.color.color_7ED321)
                    }
                    holder.setText(
                        R.id.benefit_item_value, formatMoney(
                            this@MySalesCommissionsDetailActivity, bean.percentageAmount
                        )
                    )
                }
            }, false
        )
    }

    // Page numbers sent to the server are pageIndex + 1, so a pageIndex of 0 asks for page 1.
    override fun loadData(isShowDialog: Boolean) {
        mSubsidiesPresenter.getSalesCommissionsDetail(
            isShowDialog, pageIndex + 1, 0, mBizDate, mProviderUserId
        ) {
            handleData(it)
        }
    }

}
