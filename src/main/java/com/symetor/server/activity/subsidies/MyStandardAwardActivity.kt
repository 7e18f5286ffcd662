/*
 * Shows a paged list of first-order award rows for a date range the user can change. The header
 * shows the total amount. The range starts on the first day of this month, or of last month when
 * today is the first, and ends yesterday. Changing either date resets pageIndex to 0 and reloads
 * with a dialog. loadData sends both date strings and providerUserId, passes it.data to handleData
 * and writes totalStandardAmount to the header. Tapping a row opens the delivery or the direct
 * order detail screen, chosen by relaType.
 */
package com.symetor.server.activity.subsidies

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getFirstDayInMonth
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.getYesterday
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.StandardAwardByOrderBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.R
import com.symetor.server.activity.order.DeliveryOrderDetailActivity
import com.symetor.server.activity.order.DirectOrderDetailActivity
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.addDateListener
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_my_standard_award.*

class MyStandardAwardActivity : BaseListActivity<StandardAwardByOrderBean>() {

    private val mSubsidiesPresenter = SubsidiesPresenter()

    override fun initView() {
        setContentView(R.layout.activity_my_standard_award)
        toolbarStyle(0, "我的首单达标奖")
        mSubsidiesPresenter.attachView(this)
        // On the first day of a month, a start date of today would fall after the end date of
        // yesterday. So the start moves back to the first day of the previous month, which keeps
        // the start no later than the end.
        tv_beg_date.text =
            if (getFirstDayInMonth(0, "yyyy.MM.dd") == getCurrentDate("yyyy.MM.dd")) {
                getFirstDayInMonth(-1, "yyyy.MM.dd")
            } else {
                getFirstDayInMonth(0, "yyyy.MM.dd")
            }
        tv_end_date.text = getYesterday("yyyy.MM.dd")
        // Both callbacks reset pageIndex to 0 before reloading, so the list starts again from
        // server page 1 for the new range.
        addDateListener(this, false, "yyyy.MM.dd", tv_end_date.text.toString(), tv_beg_date, tv_end_date, {
            pageIndex = 0
            loadData(true)
        }, {
            pageIndex = 0
            loadData(true)
        })

        // The drawable is loaded once and shared by all rows. setCompoundDrawables draws only
        // drawables that have bounds, so the setBounds call below is required.
        val drawable = resources.getDrawable(R.mipmap.member_logo)
        // 设置图片大小
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        initRecyclerView(
            recycler,
            GridLayoutManager(this, 1),
            SpaceGridLayoutDecoration(),
            object : CommonAdapter<StandardAwardByOrderBean>(
                this,
                R.layout.recycler_item_my_standard_award,
                null,
                list
            ) {
                override fun convert(
                    holder: ViewHolder?, bean: StandardAwardByOrderBean?, position: Int
                ) {
                    holder!!.setText(R.id.tv_store_name, bean!!.subCustomerName)
                    val storeName = holder.getView<TextView>(R.id.tv_store_name)
                    val memberType = bean.memberLevel
                    // Member level "2" shows the member logo beside the store name
                    if (!memberType.isNullOrEmpty() && memberType == "2") {
                        storeName!!.setCompoundDrawables(null, null, drawable, null)
                    } else {
                        // The logo is cleared on other rows, so a recycled view never keeps the
                        // logo of its last row.
                        storeName!!.setCompoundDrawables(null, null, null, null)
                    }
                    holder.setText(R.id.tv_date, bean.standardDate)
                    // The test looks for "-" anywhere in the raw string, not only at the start,
                    // and runs before formatting.
                    if (bean.standardAmount.contains("-")) {
                        holder.setTextColorRes(R.id.tv_amount, R.color.red)
                    } else {
                        holder.setTextColorRes(R.id.tv_amount, R.color.color_7ED321)
                    }
                    holder.setText(R.id.tv_amount, formatMoney(this@MyStandardAwardActivity, bean.standardAmount))
                    // The whole row is clickable. It routes the same way the sales commission list
                    // does: relaType "1" opens delivery detail with send_type "2", and anything
                    // else opens direct detail with send_type "0".
                    holder.setItemOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("from", ACTIVITY_FROM_MY_STANDARD_AWARD)
                        bundle.putString("id", bean.orderId)
                        if (bean.relaType == "1") {
                            bundle.putString("send_type", "2")
                            jumpNewPage(this@MyStandardAwardActivity, DeliveryOrderDetailActivity::class.java, bundle)
                        } else {
                            bundle.putString("send_type", "0")
                            jumpNewPage(this@MyStandardAwardActivity, DirectOrderDetailActivity::class.java, bundle)
                        }
                    }
                }
            },
            false
        )
    }

    override fun loadData(isShowDialog: Boolean) {
        // The dates go out exactly as shown on screen, in yyyy.MM.dd format. providerUserId comes
        // from shared preferences and is "" if it was never stored.
        mSubsidiesPresenter.getStandardAwardListByOrder(isShowDialog
            , pageIndex + 1
            , 0
            , tv_beg_date.text.toString()
            , tv_end_date.text.toString()
            , getSharedPreString("providerUserId", "")) {
            handleData(it.data)
            // Each response overwrites the header total.
            tv_amount.text = it.totalStandardAmount
        }
    }


}
