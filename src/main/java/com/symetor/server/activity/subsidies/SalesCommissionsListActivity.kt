/*
 * Shows a searchable list of salespeople with their commission totals over a date range, loaded in
 * pages through SubsidiesPresenter. initView sets up the toolbar, search hint, default range and
 * adapter. loadData reads the two date views and the search box each time it runs, so those views
 * are the state shared with the date callbacks. Results go through handleData into the base list
 * that the adapter draws, and tapping a row opens the per-person screen.
 */
package com.symetor.server.activity.subsidies

import android.view.View
import android.widget.TextView

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getFirstDayInMonth
import com.velvevo.pub.util.getYesterday
import com.velvevo.server.SalesCommissionsByPersonBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.base.BaseSearchActivity
import com.symetor.server.util.addDateListener
import com.symetor.server.util.formatMoney

class SalesCommissionsListActivity :
    BaseSearchActivity<SalesCommissionsByPersonBean>() {
    override fun initView() {
        setContentView(R.layout.activity_sales_commissions_list)

        toolbarStyle(7, "业务员销售提成", "取消")
        mSubsidiesPresenter.attachView(this)

        findViewById<VelveVoEditText>(R.id.toolbar_search_1)
            .editText
            .hint = "业务员姓名"

        // The start date defaults to the first of this month. If today is the first, that start
        // would fall after the end date (yesterday), so month offset -1 is used instead: on the
        // 1st, the range runs from the previous month's first day to yesterday.
        findViewById<TextView>(R.id.tv_beg_date)
            .text = if (getFirstDayInMonth(0, "yyyy.MM.dd") == getCurrentDate("yyyy.MM.dd")) {
            getFirstDayInMonth(-1, "yyyy.MM.dd")
        } else {
            getFirstDayInMonth(0, "yyyy.MM.dd")
        }
        findViewById<TextView>(R.id.tv_end_date)
            .text = getYesterday("yyyy.MM.dd")

        // maxDate is read only once, here, so the pickers stay capped at yesterday as it was
        // computed when the screen opened.
        val endDate = findViewById<TextView>(R.id.tv_end_date).text.toString()
        addDateListener(this,
            dateFormat = "yyyy.MM.dd",
            maxDate = endDate,
            begDate = findViewById(R.id.tv_beg_date),
            endDate = findViewById(R.id.tv_end_date), begDateCallback = {
                pageIndex = 0
                loadData(true)
            }, endDateCallback = {
                pageIndex = 0
                loadData(true)
            })

        val recyclerView = findViewById<VelveVoRecyclerView>(R.id.recycler)
        initRecyclerView(recyclerView, itemDecoration = SpaceGridLayoutDecoration(
            hasTop = false,
            hasBottom = false,
            hasLeft = false,
            hasRight = false
        ),
            adapter = object :
                CommonAdapter<SalesCommissionsByPersonBean>(
                    this,
                    R.layout.recycler_item_sales_commissions_list,
                    dataList = list
                ) {
                override fun convert(
                    holder: ViewHolder?,
                    t: SalesCommissionsByPersonBean?,
                    position: Int
                ) {
                    holder!!.setText(R.id.tv_name, t!!.providerUserName)
                    // Amounts arrive as strings. A leading minus marks a negative commission and
                    // turns it red, and any other value is shown green.
                    if (t.percentageAmount.startsWith("-")) {
                        holder.setTextColorRes(
                            R.id.tv_num,
                            R.color.red
                        )
                    } else {
                        holder.setTextColorRes(
                            R.id.tv_num,
                            R.color.color_7ED321
                        )
                    }
                    holder.setText(R.id.tv_num, formatMoney(this@SalesCommissionsListActivity, t.percentageAmount))
                    // The dates are read from the views when the row is tapped, not when it is
                    // bound, so the detail screen gets the range showing at that moment.
                    holder.setItemOnClickListener(View.OnClickListener {
                        gotoSomeoneOfSalesCommissionsActivity(
                            this@SalesCommissionsListActivity,
                            findViewById<TextView>(R.id.tv_beg_date).text.toString(),
                            findViewById<TextView>(R.id.tv_end_date).text.toString(),
                            t.providerUserName,
                            t.providerUserId,
                            t.percentageAmount
                        )
                    })
                }
            }
        )
    }

    /**
     * This property initializer runs during construction, so the presenter exists even though it
     * is declared after initView.
     */
    private val mSubsidiesPresenter = SubsidiesPresenter()

    override fun loadData(isShowDialog: Boolean) {
        // pageIndex is zero-based but the request sends pageIndex + 1, so pageIndex 0 asks for
        // page 1. The search text is trimmed first, so an empty box sends an empty condition.
        mSubsidiesPresenter.getSalesCommissionsListByPerson(
            isShowDialog,
            pageIndex + 1, begDate = findViewById<TextView>(R.id.tv_beg_date).text.toString(),
            endDate = findViewById<TextView>(R.id.tv_end_date).text.toString(),
            searchCondition = findViewById<VelveVoEditText>(R.id.toolbar_search_1).editText.text.toString().trim()
        ) { handleData(it) }
    }
}
