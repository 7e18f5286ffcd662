/*
 * Shows one provider's first-order standard award entries for a date range, with the provider's
 * name and award total in a header and one row per order below. All five values come from intent
 * extras that gotoSomeoneOfStandardAwardActivity puts in its Bundle. initView fills the header and
 * builds an adapter over the base class's list. loadData asks the presenter for the page after
 * pageIndex with the same range and provider ID, and passes the result's data field to handleData.
 * Tapping a row opens an order detail page chosen by the row's relaType.
 */
package com.symetor.server.activity.subsidies

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.StandardAwardByOrderBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.activity.order.DeliveryOrderDetailActivity
import com.symetor.server.activity.order.DirectOrderDetailActivity
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.formatMoney

/**
 * 首单达标奖 : 根据 人员 , 查询 某人的 首单达标奖
 */
class SomeoneOfStandardAwardActivity : BaseListActivity<StandardAwardByOrderBean>() {

    private val mSubsidiesPresenter = SubsidiesPresenter()

    // 开始时间
    private val mBegDate: String by lazy { intent.getStringExtra("begDate")!! }

    // 结束时间
    private val mEndDate: String by lazy { intent.getStringExtra("endDate")!! }

    // 提供者 名字
    private val mProviderUserName: String by lazy { intent.getStringExtra("providerUserName")!! }

    // 提供者 ID
    private val mProviderUserId: String by lazy { intent.getStringExtra("providerUserId")!! }

    // 首单达标奖汇总
    private val mFirstOrderStandardAmount: String by lazy { intent.getStringExtra("firstOrderStandardAmount")!! }

    override fun initView() {
        setContentView(R.layout.activity_someone_of_standard_award)
        toolbarStyle(0, "首单达标奖明细")

        mSubsidiesPresenter.attachView(this)

        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = mProviderUserName

        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        tvAmount.text = formatMoney(this, mFirstOrderStandardAmount)

        val drawable = resources.getDrawable(R.mipmap.member_logo)
        // setCompoundDrawables draws only within the bounds it is given, so the bounds come from
        // the drawable's minimum size. All rows share this single drawable.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        val mRecycler = findViewById<VelveVoRecyclerView>(R.id.recycler)
        initRecyclerView(
            mRecycler,
            itemDecoration = SpaceGridLayoutDecoration(),

            adapter = object : CommonAdapter<StandardAwardByOrderBean>(
                this, R.layout.recycler_item_my_standard_award, null, list) {

                override fun convert(holder: ViewHolder?, item: StandardAwardByOrderBean?, position: Int) {
                    holder!!.setText(R.id.tv_store_name, item!!.subCustomerName)

                    val tvStoreName = holder.getView<TextView>(R.id.tv_store_name)
                    // Only memberLevel exactly "2" shows the badge. Any other value, null or empty
                    // clears it, which keeps a recycled holder from keeping the previous row's
                    // icon.
                    if (!item.memberLevel.isNullOrEmpty() && item.memberLevel == "2") {
                        tvStoreName!!.setCompoundDrawables(null, null, drawable, null)
                    } else {
                        tvStoreName!!.setCompoundDrawables(null, null, null, null)
                    }

                    holder.setText(R.id.tv_date, item.standardDate)

                    // The colour is chosen from the raw string before formatting. "-12.50" turns
                    // red, and "12.50" or any text without a minus turns green.
                    if (item.standardAmount.contains("-")) {
                        holder.setTextColorRes(R.id.tv_amount, R.color.red)
                    } else {
                        holder.setTextColorRes(R.id.tv_amount, R.color.color_7ED321)
                    }

                    holder.setText(R.id.tv_amount, formatMoney(this@SomeoneOfStandardAwardActivity, item.standardAmount))

                    holder.setItemOnClickListener(View.OnClickListener {
                        val bundle = Bundle()
                        // The "from" tag and the order id tell the detail page where it was opened
                        // from and which order to load.
                        bundle.putString("from", ACTIVITY_FROM_SOMEONE_OF_STANDARD_AWARD)
                        bundle.putString("id", item.orderId)

                        // relaType "1" opens the delivery order detail with send_type "2". Any
                        // other value, null included, opens the direct order detail with send_type
                        // "0".
                        if (item.relaType == "1") {
                            bundle.putString("send_type", "2")
                            jumpNewPage(this@SomeoneOfStandardAwardActivity, DeliveryOrderDetailActivity::class.java, bundle)
                        } else {
                            bundle.putString("send_type", "0")
                            jumpNewPage(this@SomeoneOfStandardAwardActivity, DirectOrderDetailActivity::class.java, bundle)
                        }
                    })
                }
            },

            isLoadMore = false
        )

    }

    override fun loadData(isShowDialog: Boolean) {
        // pageIndex is offset by one for the request, so pageIndex 0 asks for page 1. Only the
        // result's data field is handed to handleData.
        mSubsidiesPresenter.getStandardAwardListByOrder(
            isShowDialog,
            pageIndex + 1, begDate = mBegDate, endDate = mEndDate, providerUserId = mProviderUserId
        ) { handleData(it.data) }
    }

}
