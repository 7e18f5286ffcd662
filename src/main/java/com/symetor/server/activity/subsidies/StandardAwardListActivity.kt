/*
 * Shows a searchable, paged list of salespeople with their first-order standard award amounts over
 * a date range. initView sets the layout and toolbar, attaches the SubsidiesPresenter, and sets
 * the range to run from the first of the month to yesterday. It also binds each
 * StandardAwardByPersonBean row through a CommonAdapter over the inherited list. Changing either
 * date resets pageIndex and calls loadData, which asks the presenter for one page filtered by the
 * range and the typed name, then hands the result to handleData. Tapping a row opens a per-person
 * screen with the same range.
 */
package com.symetor.server.activity.subsidies

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getFirstDayInMonth
import com.velvevo.pub.util.getYesterday
import com.velvevo.server.StandardAwardByPersonBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.base.BaseSearchActivity
import com.symetor.server.util.addDateListener
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_standard_award_list.*

class StandardAwardListActivity : BaseSearchActivity<StandardAwardByPersonBean>() {

    private val mSubsidiesPresenter = SubsidiesPresenter()



    override fun initView() {

        setContentView(R.layout.activity_standard_award_list)
        toolbarStyle(7, "业务员首单达标奖", "取消")

        // The presenter is attached before the date listener and the list are set up, so any
        // reload they trigger already has a view to report to.
        mSubsidiesPresenter.attachView(this)


        toolbar_search_1.editText.hint = "业务员姓名"

        // On the first day of a month the range starts at the previous month
        tv_beg_date.text = if (getFirstDayInMonth(0, "yyyy.MM.dd") == getCurrentDate("yyyy.MM.dd")) {
            // Without this shift the start would be today while the end is yesterday, an inverted
            // range.
            getFirstDayInMonth(-1, "yyyy.MM.dd")
        } else {
            getFirstDayInMonth(0, "yyyy.MM.dd")
        }


        tv_end_date.text =  getYesterday("yyyy.MM.dd")
        // Both callbacks reset pageIndex to 0 before reloading, so a changed range always starts
        // again from the first page.
        addDateListener(this, false,"yyyy.MM.dd", tv_end_date.text.toString(), tv_beg_date, tv_end_date, {
            pageIndex = 0
            loadData(true)
        }, {
            pageIndex = 0
            loadData(true)
        })

        initRecyclerView(
            recycler, GridLayoutManager(this, 1),
            SpaceGridLayoutDecoration(), object : CommonAdapter<StandardAwardByPersonBean>(this, R.layout.recycler_item_sales_commissions_list, null, this@StandardAwardListActivity.list) {
                override fun convert(holder: ViewHolder?, bean: StandardAwardByPersonBean?, position: Int) {

                    holder!!.setText(R.id.tv_title, bean!!.providerUserName)
                    // The amount arrives as a string, so a leading minus sign is what marks a
                    // negative value and turns it red.
                    if (bean.firstOrderStandardAmount.startsWith("-")) {
                        holder.setTextColorRes(R.id.tv_amount, R.color.red)
                    } else {
                        holder.setTextColorRes(R.id.tv_amount, R.color.color_7ED321)
                    }
                    holder.setText(R.id.tv_amount, formatMoney(this@StandardAwardListActivity, bean.firstOrderStandardAmount))
                    holder.setItemOnClickListener(View.OnClickListener {
                        // The dates are read from the text views at tap time, so the detail screen
                        // gets the range currently shown, not the one in effect when the row was
                        // bound.
                        gotoSomeoneOfStandardAwardActivity(this@StandardAwardListActivity, tv_beg_date.text.toString(), tv_end_date.text.toString(), bean.providerUserName, bean.providerUserId, bean.firstOrderStandardAmount)
                    })
                }
            })
    }

    override fun loadData(isShowDialog: Boolean) {
        // pageIndex counts from 0 here, so the presenter gets pageIndex + 1 and the first page
        // goes out as 1. The search text is trimmed, so surrounding spaces do not change the
        // filter.
        mSubsidiesPresenter.getStandardAwardListByPerson(isShowDialog, pageIndex + 1, 0, tv_beg_date.text.toString(), tv_end_date.text.toString(), toolbar_search_1.editText.text.toString().trim(), {
            handleData(it)
        })
    }


}
