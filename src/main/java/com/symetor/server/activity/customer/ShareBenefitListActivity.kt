/*
 * Shows service fees for a date range as one row per business date, with a platform column and a
 * merchants column and their sum. The range defaults to a span ending yesterday, and changing
 * either date in the pickers reloads it. Each load sends the range to the presenter, whose success
 * callback pairs the returned entries by date into the shared `list`. That callback also sums both
 * columns into the header and refreshes the recycler, whose adapter reads the same `list`. Tapping
 * either column of a row opens the detail page for that date, column type and amount.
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
import com.velvevo.ccb.server.ShareBenefitBean
import com.velvevo.ccb.server.ShareBenefitDetailBean
import com.velvevo.ccb.server.ShareBenefitPresenter
import com.velvevo.ccb.server.ShareBenefitView
import com.velvevo.pub.util.getCalendar
import com.velvevo.pub.util.getLastWeek
import com.velvevo.pub.util.getYesterday
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createDatePickerDialog
import com.symetor.server.util.formatMoney

import kotlinx.android.synthetic.main.activity_share_benefit_list.*

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

/**
 * Acts as the presenter's view: `shareBenefitListSuccess` receives the results of the requests
 * sent from `loadShareBenefitList`.
 */
class ShareBenefitListActivity : BaseActivity(), View.OnClickListener, ShareBenefitView {

    /**
     * Attached in `onCreate` before any request is sent, so results can reach this activity.
     */
    private val shareBenefitPresenter = ShareBenefitPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_benefit_list)

        shareBenefitPresenter.attachView(this)

        toolbarStyle(0, "查看服务费", "", "", true)

        // The end defaults to yesterday, and the start is computed by `getLastWeek` from a
        // calendar moved back one day, so both defaults are anchored on yesterday.
        benefit_date_end.text = getYesterday("yyyy.MM.dd")
        val cal = getCalendar()
        cal.add(Calendar.DATE, -1)
        benefit_date_start.text = getLastWeek("yyyy.MM.dd",cal)
        benefit_date_start.setOnClickListener(this)
        benefit_date_end.setOnClickListener(this)

        initRecycler()

    }

    /**
     * Sends the first load with the loading dialog shown; later reloads from the date pickers pass
     * false instead.
     */
    override fun doTimeTask() {
        loadShareBenefitList()
    }

    private fun initRecycler() {

        // The adapter is given the `list` field itself, so the refill in `shareBenefitListSuccess`
        // is visible here without creating a new adapter.
        val mAdapter = object : CommonAdapter<Pair<ShareBenefitBean?,ShareBenefitBean?>>(this@ShareBenefitListActivity, R.layout.recycler_item_share_benefit_list, null, list) {
            override fun convert(holder: ViewHolder?, t: Pair<ShareBenefitBean?,ShareBenefitBean?>?, position: Int) {
                val bizDate: String
                // Every pair built in `shareBenefitListSuccess` has at least one side set, so the
                // date comes from whichever side exists.
                if (t!!.first != null) {
                    holder!!.setText(R.id.benefit_date, t.first!!.bizDate)
                    bizDate = t.first!!.bizDate
                } else {
                    holder!!.setText(R.id.benefit_date, t.second!!.bizDate)
                    bizDate = t.second!!.bizDate
                }

                // Row total of both columns; a missing side adds nothing and is shown as "0.00".
                var total = BigDecimal("0.00")

                var value1 = "0.00"

                if (t.first != null) {
                    total = total.add(BigDecimal(t.first!!.serviceToSupplierAmount))
                    value1 = t.first!!.serviceToSupplierAmount
                    holder.setText(R.id.benefit_platform_value,formatMoney(this@ShareBenefitListActivity,t.first!!.serviceToSupplierAmount))
                } else {
                    holder.setText(R.id.benefit_platform_value,formatMoney(this@ShareBenefitListActivity,"0.00"))
                }

                // The detail page gets the date, the column type ("1" platform, "2" merchants) and
                // that column's raw amount string, which is "0.00" when the column has no entry.
                holder.setOnClickListener(R.id.layout_platform,View.OnClickListener {
                    val bundle = Bundle()

                    bundle.putString("share_benefit_date",bizDate)
                    bundle.putString("share_benefit_type","1")
                    bundle.putString("share_benefit_total",value1)

                    jumpNewPage(this@ShareBenefitListActivity, ShareBenefitDetailActivity::class.java,bundle)
                })

                var value2 = "0.00"

                if (t.second != null) {
                    total = total.add(BigDecimal(t.second!!.serviceToSupplierAmount))
                    value2 = t.second!!.serviceToSupplierAmount
                    holder.setText(R.id.benefit_merchants_value,formatMoney(this@ShareBenefitListActivity,t.second!!.serviceToSupplierAmount))
                } else {
                    holder.setText(R.id.benefit_merchants_value,formatMoney(this@ShareBenefitListActivity,"0.00"))
                }

                holder.setOnClickListener(R.id.layout_merchants,View.OnClickListener {

                    val bundle = Bundle()

                    bundle.putString("share_benefit_date",bizDate)
                    bundle.putString("share_benefit_type","2")
                    bundle.putString("share_benefit_total",value2)

                    jumpNewPage(this@ShareBenefitListActivity, ShareBenefitDetailActivity::class.java,bundle)

                })

                // Rounded to two places; for example "-5.00" plus "2.00" gives "-3.00".
                val value: String = total.setScale(2, RoundingMode.HALF_UP).toString()

                val symbols = holder.getView<TextView>(R.id.benefit_value_symbol)
                val values = holder.getView<TextView>(R.id.benefit_value)

                // A minus sign in the text selects the negative colour; "0.00" and positive totals
                // get the other colour.
                if(value.contains("-")){
                    symbols.setTextColor(Color.parseColor("#F13D30"))
                    values.setTextColor(Color.parseColor("#F13D30"))
                }else{
                    symbols.setTextColor(Color.parseColor("#6FE646"))
                    values.setTextColor(Color.parseColor("#6FE646"))
                }

                formatMoney(symbols,values,value)

            }
        }

        recycler.recyclerView.layoutManager = GridLayoutManager(this@ShareBenefitListActivity, 1)
        recycler.recyclerView.addItemDecoration(SpaceGridLayoutDecoration())
        recycler.isShowReturnTop = false
        recycler.adapter = mAdapter

    }

    /**
     * Built when the activity is created, so it exists before `initRecycler` hands it to the
     * adapter; it must be cleared and refilled, never replaced.
     */
    private val list = ArrayList<Pair<ShareBenefitBean?, ShareBenefitBean?>>()

    private fun loadShareBenefitList(isShowDialog: Boolean = true) {
        // The labels use "yyyy.MM.dd", and the request takes the same date with dashes, as
        // "yyyy-MM-dd".
        val startDate = benefit_date_start.text.toString().replace(".", "-")
        val endDate = benefit_date_end.text.toString().replace(".", "-")
        shareBenefitPresenter.shareBenefitList(
            "https://appapi.service.example/settle/divideProfits/",
            startDate,
            endDate,
            isShowDialog
        )

    }


    @SuppressLint("SetTextI18n")
    override fun shareBenefitListSuccess(dataList: ArrayList<ShareBenefitBean>) {
        // The loop empties the `dataList` passed in by removing each entry as it is placed.
        list.clear()
        // Pair each entry with the entry of the other relation type for the same date
        while (dataList.isNotEmpty()) {
            val bean = dataList[0]
            dataList.removeAt(0)

            // The partner is the first later entry with the same bizDate on the other column's
            // relaType. Any further entries for that date start new rows.
            val list = dataList.filter {
                it.bizDate == bean.bizDate && (it.relaType == "1") != (bean.relaType == "1")
            }
            var temp: ShareBenefitBean? = null
            if (list.isNotEmpty()) {
                temp = list[0]
                dataList.remove(list[0])
            }
            // An entry with relaType "1" goes in the first (platform) slot and any other relaType
            // in the second (merchants) slot. For example, A(day1,"1"), B(day1,"2"), C(day2,"2")
            // give the rows (A,B) and (null,C).
            if (bean.relaType == "1") {
                this.list.add(Pair(bean, temp))
            } else {
                this.list.add(Pair(temp, bean))
            }
        }
        if (this.list.isNotEmpty()) {
            // Column totals across all rows, shown in the header; the grand total goes through
            // `formatMoney` with its symbol view.
            var value1 = BigDecimal(0.00)
            var value2 = BigDecimal(0.00)
            for (item in this.list) {
                if (item.first != null) {
                    value1 = value1.add(BigDecimal(item.first!!.serviceToSupplierAmount))
                }
                if (item.second != null) {
                    value2 = value2.add(BigDecimal(item.second!!.serviceToSupplierAmount))
                }
            }
            benefit_platform.text = value1.setScale(2, RoundingMode.HALF_UP).toString()
            benefit_merchants.text = value2.setScale(2, RoundingMode.HALF_UP).toString()

            val value: String = value1.add(value2).setScale(2, RoundingMode.HALF_UP).toString()
            formatMoney(benefit_total_symbol,benefit_total,value)

        } else {
            // With no rows, all three header figures are set to plain "0.00" text, and the total
            // symbol view is left unchanged.
            benefit_platform.text = "0.00"
            benefit_merchants.text = "0.00"
            benefit_total.text = "0.00"
        }

        // Needed after the in-place refill because the adapter still holds the same list.
        recycler.notifyDataSetChanged()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The start picker cannot go past the current end date.
            R.id.benefit_date_start -> {
                val endDate = benefit_date_end.text.toString()
                createDatePickerDialog(
                    this@ShareBenefitListActivity, "开始日期",
                    isMax = true,
                    maxDate = endDate,
                    date = benefit_date_start.text.toString(),
                    dateFormat = "yyyy.MM.dd",
                    clickListener = object : InputClickListener {
                        override fun onClick(message: String, dialog: Dialog) {
                            // A reload happens only when the picked date differs from the label,
                            // and it runs without the loading dialog.
                            if (benefit_date_start.text != message) {
                                benefit_date_start.text = message
                                loadShareBenefitList(false)
                            }
                        }
                    })
            }
            R.id.benefit_date_end -> {
                createDatePickerDialog(
                    this@ShareBenefitListActivity, "结束日期",
                    isMax = true,
                    maxDate = getYesterday("yyyy.MM.dd"),
                    minDate = benefit_date_start.text.toString(),
                    isMin = true,
                    date = benefit_date_end.text.toString(),
                    dateFormat = "yyyy.MM.dd",
                    clickListener = object : InputClickListener {
                        override fun onClick(message: String, dialog: Dialog) {
                            if (benefit_date_end.text != message) {
                                benefit_date_end.text = message
                                loadShareBenefitList(false)
                            }
                        }
                    })
            }
        }

    }


}
