/*
 * Shows a list of service fee detail rows. onCreate reads the type, total and date from the
 * intent, shows the total, and asks ShareBenefitPresenter for rows of that type and date. The
 * presenter answers through shareBenefitDetailSuccess, which appends the rows to the list the
 * adapter reads and then refreshes the recycler. Each row is drawn as an order or a refund
 * according to its bizType, and an order row opens an order detail page chosen by relaType.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.ccb.server.ShareBenefitBean
import com.velvevo.ccb.server.ShareBenefitDetailBean
import com.velvevo.ccb.server.ShareBenefitPresenter
import com.velvevo.ccb.server.ShareBenefitView
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.activity.order.DeliveryOrderDetailActivity
import com.symetor.server.activity.order.DirectOrderDetailActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_share_benefit_detail.*

class ShareBenefitDetailActivity : BaseActivity(), ShareBenefitView {
    private val shareBenefitPresenter: ShareBenefitPresenter = ShareBenefitPresenter()
    // Backing list handed to the adapter in initRecyclerView; rows reach the screen only by being
    // added here and followed by a notify.
    private val list: ArrayList<ShareBenefitDetailBean> = ArrayList<ShareBenefitDetailBean>()
    // Starts as "1" but is replaced in onCreate; it sets the header label and is read again later
    // by each order row's click listener.
    private var relaType:String="1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_benefit_detail)
        toolbarStyle(0, "服务费明细")
        // Attached before the request below so the presenter has a view to call back into.
        shareBenefitPresenter.attachView(this)
        // Set up before the request so the adapter already holds list when results arrive.
        initRecyclerView()
        relaType=intent.getStringExtra(BUNDLE_SHARE_BENEFIT_TYPE)
        // Only "2" changes the label; any other type keeps the layout's text.
        if(relaType=="2"){
            benefit_name.text="平台商家服务费金额："
        }
        benefit_value.text = formatMoney(this,intent.getStringExtra(BUNDLE_SHARE_BENEFIT_TOTAL))
        // The type and date from the intent decide which detail rows the presenter fetches.
        shareBenefitPresenter.shareBenefitDetail("https://appapi.example/settle/divideProfitsDetails/", relaType,intent.getStringExtra(BUNDLE_SHARE_BENEFIT_DATE))
    }

    override fun shareBenefitListSuccess(dataList: ArrayList<ShareBenefitBean>) {
        super.shareBenefitListSuccess(dataList)
    }
    /**
     * 初始化列表控件
     */
    private fun initRecyclerView() {
        //自定义适配器

        recycler.recyclerView.layoutManager = GridLayoutManager(this, 1)
        recycler.recyclerView.addItemDecoration(SpaceGridLayoutDecoration())
        recycler.isShowReturnTop = false
        val mAdapter = object : CommonAdapter<ShareBenefitDetailBean>(this, R.layout.recycler_item_share_benefit_detail, null, list) {
            override fun convert(holder: ViewHolder?, bean: ShareBenefitDetailBean?, position: Int) {
                //holder 处理你的布局文件的对象， 第二个参数是实体类的数据，第三个是当前条目标index角标
                val benefitIcon = holder!!.getView<ImageView>(R.id.benefit_icon)
                val benefitName = holder.getView<TextView>(R.id.benefit_item_name)
                val benefitOrder = holder.getView<TextView>(R.id.benefit_item_order)
                val finalPayTitle = holder.getView<TextView>(R.id.benefit_item_final_pay_title)
                // Only bizType "1" gives an order row; any other value, null included, falls to
                // the refund branch.
                if(bean!!.bizType=="1"){
                    benefitIcon.setImageResource(R.drawable.share_benefit_icon_xiao)
                    benefitName.text="订单"
                    benefitOrder.visibility=View.VISIBLE
                    // The listener captures this bean, so rebinding the holder for another row
                    // replaces it with that row's order id.
                    benefitOrder.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val bundle = Bundle()
                            bundle.putString("from", ACTIVITY_FROM_SHARE_BENEFIT_DETAIL)
                            bundle.putString("id", bean.orderId)
                            // relaType "1" opens DeliveryOrderDetailActivity with send_type "2";
                            // any other type opens DirectOrderDetailActivity with send_type "0".
                            if(relaType=="1"){
                                bundle.putString("send_type","2")
                                jumpNewPage(this@ShareBenefitDetailActivity, DeliveryOrderDetailActivity::class.java, bundle)
                            }else{
                                bundle.putString("send_type","0")
                                jumpNewPage(this@ShareBenefitDetailActivity, DirectOrderDetailActivity::class.java, bundle)
                            }

                        }
                    })
                    holder.setVisible(R.id.group_real,true)
                    holder.setText(R.id.benefit_item_real, formatMoney(this@ShareBenefitDetailActivity,bean.accountPayAmount))
                    finalPayTitle.text="订单实发金额："
                }else{
                    benefitIcon.setImageResource(R.drawable.share_benefit_icon_tui)
                    benefitName.text="退单"
                    benefitOrder.visibility=View.GONE
                    holder.setVisible(R.id.group_real,false)
                    finalPayTitle.text="实退金额："
                }

                // These fields are filled the same way for orders and refunds.
                holder.setText(R.id.benefit_item_id, bean.orderCode)
                holder.setText(R.id.benefit_item_date,bean.bizDate)
                holder.setText(R.id.benefit_item_supplier,bean.subCustomerName)
                holder.setText(R.id.benefit_item_final_pay,  formatMoney(this@ShareBenefitDetailActivity,bean.bizAmount))
                holder.setText(R.id.benefit_item_value,  formatMoney(this@ShareBenefitDetailActivity,bean.serviceToSupplierAmount))
            }
        }
        recycler.setAdapter(mAdapter)
    }

    override fun shareBenefitDetailSuccess(dataList: List<ShareBenefitDetailBean>) {
        super.shareBenefitDetailSuccess(dataList)
        // Appends without clearing, so each success call adds to the rows already shown.
        list.addAll(dataList)
        recycler.notifyDataSetChanged()
    }
}
