/*
 * Shows the guaranteed service fee subsidy for each month in a chosen month range, as one list
 * with no load-more. initView fills both date fields, wires the pickers so that any change resets
 * pageIndex and reloads, and builds an adapter over the shared list. loadData sends the two field
 * texts to SubsidiesPresenter and replaces the list with what comes back. The date texts are the
 * only query state, so they must be set before addDateListener reads the end date and before any
 * load.
 */
package com.symetor.server.activity.subsidies

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastMonths
import com.velvevo.server.GuaranteeFeeBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.addDateListener
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_guarantee_fee_by_month.*

/**
 * Description:保底服务费补贴按月列表页
 */
class GuaranteeFeeByMonthActivity : BaseListActivity<GuaranteeFeeBean>() {

    private val mSubsidiesPresenter = SubsidiesPresenter()

    override fun initView() {
        setContentView(R.layout.activity_guarantee_fee_by_month)
        toolbarStyle(0, "保底服务费补贴")
        mSubsidiesPresenter.attachView(this)
        tv_beg_date.text = getLastMonths("yyyy.MM", -5)
        tv_end_date.text = getCurrentDate("yyyy.MM")
        // The end-date text read here is the value set on the line above, so these two lines must
        // stay in this order.
        addDateListener(this, false, "yyyy.MM", tv_end_date.text.toString(), tv_beg_date, tv_end_date, {
            pageIndex = 0
            loadData(true)
        }, {
            pageIndex = 0
            loadData(true)
        })
        initRecyclerView(recycler,
                itemDecoration = LineLinearLayoutDecoration(16f, 16f, true),
                adapter = object : CommonAdapter<GuaranteeFeeBean>(this, R.layout.recycler_item_standard_award_by_day, null, list) {
                    override fun convert(holder: ViewHolder?, item: GuaranteeFeeBean?, position: Int) {
                        holder!!.setText(R.id.tv_date, item!!.subSidyMonth)
                        holder.setText(R.id.tv_money, formatMoney(this@GuaranteeFeeByMonthActivity, item.subSidyAmount))
                    }
                }, isLoadMore = false)
    }

    override fun loadData(isShowDialog: Boolean) {
        mSubsidiesPresenter.getGuaranteeFeeByMonth(isShowDialog, tv_beg_date.text.toString(), tv_end_date.text.toString(), {
            // Clear then addAll replaces the rows rather than appending them, which matches
            // isLoadMore = false. The adapter was built with this same list, so
            // notifyDataSetChanged is needed to redraw it.
            list.clear()
            list.addAll(it)
            recycler.notifyDataSetChanged()
        })
    }

}
