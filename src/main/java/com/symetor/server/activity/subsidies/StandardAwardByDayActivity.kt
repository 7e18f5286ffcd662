/*
 * Lists the first-order standard award total for each day between two dates shown in the header.
 * initView writes default dates into both fields, attaches date pickers that reset pageIndex and
 * reload, and builds the list. loadData reads the current text of both date fields each time it
 * runs, so those TextViews are the only place the range is kept.
 */
package com.symetor.server.activity.subsidies

import android.widget.TextView
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.pub.util.getCalendar
import com.velvevo.pub.util.getLastWeek
import com.velvevo.pub.util.getYesterday
import com.velvevo.server.StandardAwardByDayBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.addDateListener
import com.symetor.server.util.formatMoney
import java.util.Calendar

/**
 * 根据 日 查询 首单达标奖
 */
class StandardAwardByDayActivity : BaseListActivity<StandardAwardByDayBean>() {

    private val mSubsidiesPresenter = SubsidiesPresenter()

    override fun initView() {
        setContentView(R.layout.activity_standard_award_by_day)
        toolbarStyle(0, "首单达标奖")

        mSubsidiesPresenter.attachView(this)

        // The calendar is moved back one day before getLastWeek, so the default start is derived
        // from yesterday rather than today. This matches the end field, which is filled from
        // getYesterday in the same format.
        var calendar = getCalendar()
        calendar.add(Calendar.DATE, -1)
        val tvBegDate = findViewById<TextView>(R.id.tv_beg_date)
        tvBegDate.text = getLastWeek("yyyy.MM.dd", calendar)

        val tvEndDate = findViewById<TextView>(R.id.tv_end_date)
        tvEndDate.text = getYesterday("yyyy.MM.dd")

        // Yesterday's date text, as just written to the end field, is passed to addDateListener as
        // maxDate.
        val currentDate = tvEndDate.text.toString()
        addDateListener(this, dateFormat = "yyyy.MM.dd", maxDate = currentDate, begDate = tvBegDate, endDate = tvEndDate, begDateCallback = {
            this.pageIndex = 0
            loadData(true)
        }) {
            // Both the start and end callbacks set pageIndex to 0 before reloading, so a changed
            // range always asks for page 1.
            this.pageIndex = 0
            loadData(true)
        }

        val mRecycler = findViewById<VelveVoRecyclerView>(R.id.recycler)
        initRecyclerView(
            mRecycler,
            itemDecoration = LineLinearLayoutDecoration(16.toFloat(), 16.toFloat()),

            adapter = object : CommonAdapter<StandardAwardByDayBean>(
                this, R.layout.recycler_item_standard_award_by_day, null, list) {

                override fun convert(holder: ViewHolder?, item: StandardAwardByDayBean?, position: Int) {
                    holder!!.setText(R.id.tv_date, item!!.standardDate)

                    // Any amount containing a minus, such as "-3.00", is coloured red. All others
                    // are coloured green.
                    if (item.firstOrderStandardAmount.contains("-")) {
                        holder.setTextColorRes(R.id.tv_amount, R.color.red)

                    } else {
                        holder.setTextColorRes(R.id.tv_amount, R.color.color_7ED321)
                    }

                    holder.setText(R.id.tv_amount, formatMoney(this@StandardAwardByDayActivity, item.firstOrderStandardAmount))
                }
            },

            isLoadMore = false
        )

    }

    override fun loadData(isShowDialog: Boolean) {
        mSubsidiesPresenter.getStandardAwardListByDay(
            isShowDialog,
            pageIndex + 1,
            begDate = findViewById<TextView>(R.id.tv_beg_date).text.toString(),
            endDate = findViewById<TextView>(R.id.tv_end_date).text.toString()) {

            // The whole result goes to handleData here, whereas the per-order page passes it.data.
            handleData(it)
        }
    }

}
