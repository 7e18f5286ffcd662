/*
 * Shows settlement records for a chosen date range, with summed totals above a per-day list.
 * onCreate reads the list type from the intent, fills both date labels, wires the clicks and sends
 * the first request through the presenter. The presenter answers through pfGoodsListSuccess, which
 * sums the records and refills the list the adapter already holds. Picking a different start or
 * end date sends a new request for the dates shown in the two labels. Type 2 adds service and
 * benefit sums to the header, and tapping a row opens the detail page with that row's date, amount
 * and the current type.
 */
package com.symetor.server.activity.customer

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.ccb.server.PFGoodsBean
import com.velvevo.ccb.server.PFGoodsPresenter
import com.velvevo.ccb.server.PFGoodsView
import com.velvevo.pub.util.getCalendar
import com.velvevo.pub.util.getLastWeek
import com.velvevo.pub.util.getYesterday
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createDatePickerDialog
import com.symetor.server.util.createHintDialog
import com.symetor.server.util.formatMoney

import kotlinx.android.synthetic.main.activity_payment_for_goods_list.*

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

class PaymentForGoodsListActivity : BaseActivity(), View.OnClickListener, PFGoodsView {
    /**
     * 列表类型
     * 1:支付费率方式结算
     * 2:分润方式结算
     * */
    private var type = 0
    /**
     * Attached to this activity in onCreate before the first request, so results can come back
     * through the PFGoodsView callbacks.
     */
    private val pfGoodsPresenter = PFGoodsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeTransparent()
        setContentView(R.layout.activity_payment_for_goods_list)
        toolbarStyle(0, "所得货款")
        toolbar_back.setImageResource(R.mipmap.toolbar_back_white)
        toolbar_title.setTextColor(resources.getColor(R.color.white))
        toolbar_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_help, 0)
        pfGoodsPresenter.attachView(this)
        // Falls back to the current value 0 when the extra is missing. That matches neither 1 nor
        // 2, so the type-2 sums and the extra hint text stay off.
        type = intent.getIntExtra(BUNDLE_PFGOODS_TYPE, type)
        if (type == 1) {
            // 支付费率
            group_benefit.visibility = View.GONE
        } else {
            // 分润
            group_benefit.visibility = View.GONE
        }
        // Both labels keep the yyyy.MM.dd form. loadPFGoodsList reads them back, so they must be
        // set before it runs at the end of onCreate.
        payment_date_end.text = getYesterday("yyyy.MM.dd")
        // The start date comes from getLastWeek, given a calendar already moved back one day.
        payment_date_start.text = getLastWeek("yyyy.MM.dd", getCalendar().apply { add(Calendar.DAY_OF_MONTH, -1) })
        toolbar_title.setOnClickListener(this)
        payment_date_start.setOnClickListener(this)
        payment_date_end.setOnClickListener(this)
        initRecyclerView()
        loadPFGoodsList()
    }

    private fun initRecyclerView() {
        // The adapter is given the list field itself. pfGoodsListSuccess refills that same object
        // instead of replacing it, so notifyDataSetChanged shows the new rows.
        val adapter: CommonAdapter<PFGoodsBean> = object : CommonAdapter<PFGoodsBean>(this, R.layout.recycler_item_payment_for_goods_list, null, list) {
            override fun convert(holder: ViewHolder?, bean: PFGoodsBean?, position: Int) {
                // These non-null asserts throw if the adapter passes a null holder or bean.
                holder!!
                bean!!
                holder.setText(R.id.payment_date, bean.bizDate)
                val valueSymbol = holder.getView(R.id.payment_value_symbol) as TextView
                val value = holder.getView(R.id.payment_value) as TextView
                // Any minus sign in the amount string marks it as negative and gives both the
                // symbol and the value the first color; otherwise both get the second color.
                if (bean.settleAmount.contains("-")) {
                    valueSymbol.setTextColor(Color.parseColor("#F13D30"))
                    value.setTextColor(Color.parseColor("#F13D30"))
                } else {
                    valueSymbol.setTextColor(Color.parseColor("#6FE646"))
                    value.setTextColor(Color.parseColor("#6FE646"))
                }
                formatMoney(valueSymbol, value, bean.settleAmount)
                holder.setText(R.id.payment_order_num, bean.orderCount)
                holder.setText(R.id.payment_order_total, formatMoney(this@PaymentForGoodsListActivity, bean.orderAmount))
                holder.setText(R.id.payment_return_num, bean.returnCount)
                holder.setText(R.id.payment_return_total, formatMoney(this@PaymentForGoodsListActivity, bean.returnAmount))
                if (type == 2) {
                    // 分润
                    holder.setVisible(R.id.group_payment, false)
                } else {
                    // 支付费率
                    holder.setVisible(R.id.group_payment, false)
                }
                // The handler captures this row's bean, so the detail page gets the date and
                // amount of the tapped row plus the current type.
                holder.setItemOnClickListener(View.OnClickListener {
                    val bundle = Bundle()
                    bundle.putString("pfgoods_date", bean.bizDate)
                    bundle.putString("pfgoods_amount", bean.settleAmount)
                    bundle.putInt(BUNDLE_PFGOODS_TYPE, type)
                    jumpNewPage(this@PaymentForGoodsListActivity, PaymentForGoodsDetailActivity::class.java, bundle)
                })
            }
        }
        recycler.recyclerView.layoutManager = GridLayoutManager(this, 1)
        recycler.recyclerView.addItemDecoration(SpaceGridLayoutDecoration())
        recycler.isShowReturnTop = false
        recycler.adapter = adapter
    }

    private fun loadPFGoodsList() {
        // Dots are replaced by dashes, so a label in yyyy.MM.dd form is sent as yyyy-MM-dd.
        val startDate = payment_date_start.text.toString().replace(".", "-")
        val endDate = payment_date_end.text.toString().replace(".", "-")
        pfGoodsPresenter.pfGoodsList("https://appapi.shop.example/settle/list/", startDate, endDate)
    }


    /**
     * Property initializers run at construction, before onCreate. So this list exists when
     * initRecyclerView hands it to the adapter, even though it is declared further down.
     */
    private val list = ArrayList<PFGoodsBean>()

    @SuppressLint("SetTextI18n")
    override fun pfGoodsListSuccess(dataList: ArrayList<PFGoodsBean>) {
        // Totals use BigDecimal parsed from the strings, so decimal sums stay exact. A non-numeric
        // amount or a non-integer count throws while summing.
        var total = BigDecimal("0.00")         // 当前时间段内总收入
        var returnNumber = 0                    // 退单数量
        var returnTotal = BigDecimal("0.00")   // 退单金额
        var orderNumber = 0                     // 交易订单数量
        var orderTotal = BigDecimal("0.00")    // 交易订单总金额
        var benefitTotal = BigDecimal("0.00")  // 服务商分润
        var serviceTotal = BigDecimal("0.00")  // 给平台服务费
        // On an empty result all totals stay zero and the list is cleared below.
        if (dataList.isNotEmpty()) {
            dataList.forEach {
                total += BigDecimal(it.settleAmount)
                orderNumber += it.orderCount.toInt()
                returnNumber += it.returnCount.toInt()
                orderTotal += BigDecimal(it.orderAmount)
                returnTotal += BigDecimal(it.returnAmount)
                // Service and benefit amounts are read only for type 2. For other types they stay
                // 0.00 and their header fields are not written.
                if (type == 2) {
                    benefitTotal += BigDecimal(it.serviceToSupplierAmount)
                    serviceTotal += BigDecimal(it.serviceAmount)
                }
            }
        }
        payment_order_num.text = "$orderNumber"
        payment_return_num.text = "$returnNumber"
        // Rounding is applied only to the final sums: amounts 10.005 and 2.1 add to 12.105, which
        // HALF_UP to two places turns into 12.11 before formatting.
        payment_order_total.text = formatMoney(this, orderTotal.setScale(2, RoundingMode.HALF_UP).toString())
        payment_return_total.text = formatMoney(this, returnTotal.setScale(2, RoundingMode.HALF_UP).toString())
        if (type == 2) {
            payment_service_fee.text = formatMoney(this, serviceTotal.setScale(2, RoundingMode.HALF_UP).toString())
            payment_share_benefit.text = formatMoney(this, benefitTotal.setScale(2, RoundingMode.HALF_UP).toString())
        }
        formatMoney(payment_total_symbol, payment_total, total.setScale(2, RoundingMode.HALF_UP).toString())
        // Clear and addAll keep the adapter's list object in place rather than swapping it.
        this.list.clear()
        this.list.addAll(dataList)
        recycler.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // A null view returns early before any branch.
        when (v?.id ?: return) {
            R.id.payment_date_start -> {
                // Passes the current end date with a true flag, and the current start date as the
                // shown value.
                createDatePickerDialog(
                        this, "开始日期",
                        true, payment_date_end.text.toString(),
                        date = payment_date_start.text.toString(),
                        dateFormat = "yyyy.MM.dd",
                        clickListener = object : InputClickListener {
                            override fun onClick(msg: String, dialog: Dialog) {
                                // A request is sent only when the picked text differs from the
                                // label, so confirming the same date does not reload.
                                if (payment_date_start.text != msg) {
                                    payment_date_start.text = msg
                                    loadPFGoodsList()
                                }
                            }
                        }
                )
            }
            R.id.payment_date_end -> {
                // Passes yesterday and the current start date, each with a true flag, plus the
                // current end date as the shown value.
                createDatePickerDialog(this, "结束日期",
                        true, getYesterday("yyyy.MM.dd"),
                        true, payment_date_start.text.toString(),
                        payment_date_end.text.toString(),
                        dateFormat = "yyyy.MM.dd",
                        clickListener = object : InputClickListener {
                            override fun onClick(msg: String, dialog: Dialog) {
                                if (payment_date_end.text != msg) {
                                    payment_date_end.text = msg
                                    loadPFGoodsList()
                                }
                            }
                        }
                )
            }
            R.id.toolbar_title -> {
                // The help text states the formula, and type 2 appends the two service-fee
                // deductions.
                var hint = "所得货款金额=订单实发总金额*（1-支付费率）-退单实退总金额"
                if (type == 2) {
                    hint += "- 给服务商的服务费 - 给平台的服务费"
                }
                createHintDialog(this, content = hint)
            }
        }
    }
}
