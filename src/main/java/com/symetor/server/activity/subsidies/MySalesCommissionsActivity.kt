/*
 * Lists the stored provider's sales commissions for each settle day in a chosen date range, and
 * opens a detail page when a day is tapped. initView picks the default range, wires date pickers
 * that reset pageIndex and reload, and builds an adapter over the shared list. loadData asks
 * SubsidiesPresenter for page pageIndex + 1 with both date texts and the providerUserId from
 * shared preferences, then passes the result to handleData. The date field texts are the query
 * state, and the end-date text is also given to the picker as maxDate.
 */
package com.symetor.server.activity.subsidies

import android.view.View
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getFirstDayInMonth
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.getYesterday
import com.velvevo.server.SalesCommissionsBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.addDateListener
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_my_sales_commissions.*

/**
 * Description:我的销售提成列表页
 */
class MySalesCommissionsActivity : BaseListActivity<SalesCommissionsBean>() {
    private val mSubsidiesPresenter = SubsidiesPresenter()
    override fun initView() {
        setContentView(R.layout.activity_my_sales_commissions)
        toolbarStyle(0, "我的销售提成")
        mSubsidiesPresenter.attachView(this)
        //当月一号；若今天就是一号，则取上月一号
        tv_beg_date.text = if (getFirstDayInMonth(0, "yyyy.MM.dd") ==
                getCurrentDate("yyyy.MM.dd")) getFirstDayInMonth(-1, "yyyy.MM.dd")
        else getFirstDayInMonth(0, "yyyy.MM.dd")
        // The end date is yesterday, so on the first of a month the current month's first day
        // would fall after the end. That is why the start falls back to the previous month's first
        // day in that case.
        tv_end_date.text = getYesterday("yyyy.MM.dd")
        addDateListener(this, dateFormat = "yyyy.MM.dd", maxDate = tv_end_date.text.toString(), begDate = tv_beg_date, endDate = tv_end_date, begDateCallback = {
            pageIndex = 0
            loadData(true)
        }, endDateCallback = {
            pageIndex = 0
            loadData(true)
        })
        initRecyclerView(recycler, itemDecoration = SpaceGridLayoutDecoration(), adapter = object : CommonAdapter<SalesCommissionsBean>(this, R.layout.recycler_item_my_sales_commissions, null, list) {
            override fun convert(holder: ViewHolder?, item: SalesCommissionsBean?, position: Int) {
                holder!!.setText(R.id.tv_date, item!!.settleDate)
                // The amount is a string, and any "-" in it is shown red while other amounts are
                // green. Both branches set a colour, so a recycled holder never keeps the previous
                // row's colour.
                if (item.percentageAmount.contains("-")) {
                    holder.setTextColorRes(R.id.tv_money, R.color.red)
                } else {
                    holder.setTextColorRes(R.id.tv_money, R.color.color_7ED321)
                }
                holder.setText(R.id.tv_money, formatMoney(this@MySalesCommissionsActivity, item.percentageAmount))
                holder.setItemOnClickListener(View.OnClickListener {
                    // providerUserId is read from shared preferences when the row is clicked, with
                    // an empty string if it is missing.
                    gotoMySalesCommissionsDetailActivity(this@MySalesCommissionsActivity, bizDate = item.settleDate, providerUserId = getSharedPreString("providerUserId", ""))
                })
            }
        }, isLoadMore = false)
    }

    override fun loadData(isShowDialog: Boolean) {
        // The presenter's page number is one-based, hence pageIndex + 1. The date callbacks reset
        // pageIndex to 0, so each new range starts at page 1.
        mSubsidiesPresenter.getSalesCommissionsListByDay(isShowDialog, pageIndex + 1, begDate = tv_beg_date.text.toString(), endDate = tv_end_date.text.toString(), providerUserId = getSharedPreString("providerUserId", "")) {
            handleData(it)
        }
    }
}
