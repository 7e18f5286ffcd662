/*
 * Shows one salesperson's commissions split by settlement date, under a header with their name and
 * total. gotoSomeoneOfSalesCommissionsActivity stores the range, person and total in a Bundle
 * under string keys. The activity's lazy fields read the same keys back from the intent, so both
 * sides must use identical keys. loadData sends the range and provider id to SubsidiesPresenter
 * and hands the rows to handleData, and tapping a row opens that date's detail.
 */
package com.symetor.server.activity.subsidies

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.SalesCommissionsBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.formatMoney

/**
 * Every argument goes in as a string extra. percentageAmount is the total already computed by the
 * caller and is shown in the header as received.
 */
fun gotoSomeoneOfSalesCommissionsActivity(
    context: Context,
    begDate: String,
    endDate: String,
    providerUserName: String,
    providerUserId: String,
    percentageAmount: String
) {
    val bundle = Bundle()
    bundle.putString("begDate", begDate)
    bundle.putString("endDate", endDate)
    bundle.putString("providerUserName", providerUserName)
    bundle.putString("providerUserId", providerUserId)
    bundle.putString("percentageAmount", percentageAmount)
    jumpNewPage(context, SomeoneOfSalesCommissionsActivity::class.java, bundle)
}

class SomeoneOfSalesCommissionsActivity : BaseListActivity<SalesCommissionsBean>() {
    /**
     * Each extra is read on first access, once the intent exists. A missing key makes the !! throw
     * NullPointerException at that access rather than at launch.
     */
    private val mBegDate by lazy { intent.getStringExtra("begDate")!! }
    private val mEndDate by lazy { intent.getStringExtra("endDate")!! }
    private val mProviderUserName by lazy { intent.getStringExtra("providerUserName")!! }
    private val mProviderUserId by lazy { intent.getStringExtra("providerUserId")!! }
    private val mPercentageAmount by lazy { intent.getStringExtra("percentageAmount")!! }

    override fun initView() {
        setContentView(R.layout.activity_someone_of_sales_commissions)

        toolbarStyle(0, "销售提成明细")

        mSubsidiesPresenter.attachView(this)

        findViewById<TextView>(R.id.tv_name)
            .text = mProviderUserName

        findViewById<TextView>(R.id.tv_amount)
            .text = formatMoney(this, mPercentageAmount)

        val recyclerView = findViewById<VelveVoRecyclerView>(R.id.recycler)
        // Unlike the per-person list, this list is set up with isLoadMore = false, and it uses
        // SpaceGridLayoutDecoration with its default arguments.
        initRecyclerView(
            recyclerView, itemDecoration = SpaceGridLayoutDecoration(),
            adapter = object :
                CommonAdapter<SalesCommissionsBean>(
                    this,
                    R.layout.recycler_item_someone_of_sales_commissions,
                    dataList = list
                ) {
                override fun convert(
                    holder: ViewHolder?,
                    t: SalesCommissionsBean?,
                    position: Int
                ) {
                    holder!!.setText(R.id.tv_date, t!!.settleDate)
                    // contains matches a minus anywhere in the string, not only a leading one.
                    // Matching rows are red and the rest are green.
                    if (t.percentageAmount.contains("-")) {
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
                    holder.setText(R.id.tv_num, formatMoney(this@SomeoneOfSalesCommissionsActivity, t.percentageAmount))
                    holder.setItemOnClickListener(View.OnClickListener {
                        // The row passes its own settleDate, while the provider id comes from the
                        // intent, since every row here belongs to the same person.
                        gotoMySalesCommissionsDetailActivity(
                            this@SomeoneOfSalesCommissionsActivity,
                            t.settleDate,
                            mProviderUserId
                        )
                    })
                }
            },
            isLoadMore = false
        )
    }

    private val mSubsidiesPresenter = SubsidiesPresenter()

    /**
     * The range and provider are fixed by the intent, so calls differ only by page: pageIndex 0
     * requests page 1.
     */
    override fun loadData(isShowDialog: Boolean) {
        mSubsidiesPresenter.getSalesCommissionsListByDay(
            isShowDialog,
            pageIndex + 1,
            begDate = mBegDate,
            endDate = mEndDate,
            providerUserId = mProviderUserId
        ) { handleData(it) }
    }
}
