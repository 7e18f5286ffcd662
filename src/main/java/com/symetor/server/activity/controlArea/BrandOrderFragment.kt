/*
 * Shows a paged, filterable list of brand approval records for the one list type passed in the
 * "sendType" argument. onActivityCreated picks the row layout, wires the adapter, load-more,
 * pull-to-refresh and reload handlers, then calls loadList, which asks ControlApPresenter for page
 * pageIndex+1 using the current filter fields; results come back through orderListSuccess or
 * orderListFail. The isClickOther flag is shared by these paths: refresh, the join notification
 * and filter changes set it so the next load restarts at page one, and a successful load clears
 * it. The host activity is cast to BrandOrderListActivity for tab counts, toolbar color and detail
 * navigation.
 */
package com.symetor.server.activity.controlArea

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.ControlApPresenter
import com.velvevo.ccb.server.ControlApView
import com.velvevo.ccb.server.OrderListBean
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.symetor.server.R
import kotlinx.android.synthetic.main.fragment_delivery_order.*

class BrandOrderFragment : VelveVoFragment(), ControlApView {
    // Only true once onActivityCreated has set sendType, so change() never reaches isFilterd while
    // the lateinit sendType is still unset.
    private var isCheckFilter: Boolean = false
    override fun change() {
        if (isCheckFilter) checkFilterTextColor()
    }

    override fun brandApproveSuccess(status: String) {
        super.brandApproveSuccess(status)
    }

    // When true, the next loadList resets pageIndex to 0 so page one is fetched and the list
    // replaced; orderListFail also passes it to recycler.failure.
    private var isClickOther = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery_order, null)
    }

    // Last page number received from the server; loadList asks for pageIndex+1, so after page 2
    // arrives load-more requests page 3.
    private var pageIndex = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCheckFilter = true
        // The arguments bundle must exist, or the !! throws here.
        sendType = arguments!!.getString("sendType")
        // Any value other than "1", "2" or "3", including the empty string for the full list,
        // falls to the all-records layout.
        val layouId = when (sendType) {
            "1" -> R.layout.recycler_item_brand//待审核
            "2" -> R.layout.recycler_item_brand_return //未通过
            "3" -> R.layout.recycler_item_brand_pass
            else -> R.layout.recycler_item_brand_all
        }
        // Icon drawn to the right of the customer name for memberLevel "2".
        val mipmap = resources.getDrawable(R.mipmap.member_logo)
        /// 这一步必须要做,否则不会显示.
        mipmap.setBounds(0, 0, mipmap.minimumWidth, mipmap.minimumHeight)

        // The adapter holds the list field itself, which orderListSuccess mutates in place before
        // each notify call.
        val llConsulAdapter = object : CommonAdapter<OrderListBean>(activity,
                layouId, PUBLIC_IMAGE_LOADER, list) {
            override fun convert(holder: ViewHolder?, t: OrderListBean?, position: Int) {
                holder?.setText(R.id.order_num, t!!.brandName)
                holder?.setText(R.id.ord_status, t!!.supplierName)
                holder?.setText(R.id.customer_name, t!!.subCustomerName)
                val view = holder?.getView<TextView>(R.id.customer_name)
                // A null, empty or non-"2" level clears the drawable; this matters because rows
                // are recycled and would otherwise keep an earlier row's icon.
                if (t!!.memberLevel == null || t.memberLevel!!.isEmpty()) {
                    view!!.setCompoundDrawables(null, null, null, null)
                } else {
                    if (t.memberLevel == "2") {
                        view!!.setCompoundDrawables(null, null, mipmap, null)
                    } else {
                        view!!.setCompoundDrawables(null, null, null, null)
                    }
                }

                holder?.setText(R.id.create_name, t.createUserName)//提交人
                // Only the text before the first space is shown, so "X Y" becomes "X"; a value
                // with no space is kept whole.
                holder?.setText(R.id.create_time, t.createTime.split(" ").first())//提交时间
                if (sendType == "3" || sendType == "2") {  //已通过 未通过
                    holder?.setText(R.id.check_name, t.approveUserName)//审核人
                    holder?.setText(R.id.check_time, t.approveTime.split(" ").first())//审核时间
                    if (sendType == "2") {
                        holder?.setText(R.id.brand_return_reason, "原因：" + t.approveOption)
                    }
                }
                // Both rows are made visible first, then hidden by status: "1" hides both, "3"
                // hides only the return row; the reset undoes what a recycled row carried.
                if (sendType == "") { //全部
                    holder?.setVisible(R.id.check_rl, true)
                    holder?.setVisible(R.id.return_rl, true)
                    if (t.approveStatus == "1") {
                        holder?.setVisible(R.id.check_rl, false)
                        holder?.setVisible(R.id.return_rl, false)
                    } else if (t.approveStatus == "3") {
                        holder?.setVisible(R.id.return_rl, false)
                    }
                    holder?.setText(R.id.check_name, t.approveUserName)//审核人
                    holder?.setText(R.id.check_time, t.approveTime.split(" ").first())
                    holder?.setText(R.id.brand_return_reason, "原因：" + t.approveOption)
                }
                holder?.setItemOnClickListener(View.OnClickListener {
                    (activity as BrandOrderListActivity).gotoOrdDetailActivity(t.brandName,
                            t.supplierName, t.subCustomerName, t.createUserName, t.createTime.split(" ").first(), t.id, sendType)
                })
            }
        }
        recycler.recyclerView.layoutManager = GridLayoutManager(activity, 1)
        recycler.recyclerView.addItemDecoration(SpaceGridLayoutDecoration(0f, false, false, false, false))
        // Load-more leaves isClickOther alone, so it appends the next page without a dialog.
        recycler.setAdapter(llConsulAdapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadList(false)
            }
        })
        recycler.setEnabled(true)
        // Refresh sets isClickOther so page one is refetched and replaces the list.
        recycler.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                isClickOther = true
                loadList(false)
            }
        })
        recycler.networkFail.setOnReloadListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadList()
            }
        })
        loadList()
    }


    private lateinit var sendType: String//列表类型(空字符串为全部)
    private var productBrandName: String = ""//品牌名称
    private var productBrandId: String = ""//品牌id
    private var subCustomerAreaId: String = ""//子渠道区域id
    private var subCustomerAreaName: String = ""//子渠道区域名称
    private var start: String = ""//开始时间
    private var end: String = ""//结束时间
    private var status = ""//审核状态
    private var subCustomerId: String = ""//子渠道id
    private var subCustomerName: String = ""//子渠道名称
    private val controlApPresenter = ControlApPresenter()

    private val list: ArrayList<OrderListBean> = ArrayList<OrderListBean>()

    // Only "NOTIFY_ADD_APPLY_JOIN" triggers a reload from page one; other types do nothing beyond
    // super.
    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)
        when (type) {
            "NOTIFY_ADD_APPLY_JOIN" -> {
                isClickOther = true
                loadList()
            }
            else -> {

            }

        }
    }

    // The presenter is attached here, before the first loadList in onActivityCreated.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        controlApPresenter.attachView(this)
    }

    // The sub-customer id goes under the key "subCustomer"; status is exported only for the full
    // list, other types send "-1".
    fun getBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("productBrandName", productBrandName)
        bundle.putString("productBrandId", productBrandId)
        bundle.putString("subCustomer", subCustomerId)
        bundle.putString("subCustomerName", subCustomerName)
        bundle.putString("subCustomerAreaId", subCustomerAreaId)
        bundle.putString("subCustomerAreaName", subCustomerAreaName)
        bundle.putString("start", start)
        bundle.putString("end", end)
        if (sendType == "") {
            bundle.putString("status", status)
        } else {
            bundle.putString("status", "-1")
        }
        return bundle
    }

    override fun orderListSuccess(pageDataBean: PageDataBean<OrderListBean>) {
        // The callback can arrive after the view is gone, when the synthetic recycler reference is
        // not usable.
        if (view == null) return
        isClickOther = false
        (activity as BrandOrderListActivity).changeTabText(sendType, pageDataBean.dataCount.toString())
        pageIndex = pageDataBean.pageIndex
        // Page one replaces the list; later pages append and notify the new range, e.g. 20 rows
        // plus a page of 20 inserts at 20 with count 20.
        if (pageIndex == 1) {
            list.clear()
            list.addAll(pageDataBean.list)
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            val positionStart = list.size
            list.addAll(pageDataBean.list)
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, positionStart, pageDataBean.list.size)
        }
    }

    override fun orderListFail() {
        if (view == null) return
        recycler.failure(isClickOther)
    }

    private fun loadList(isShowDialog: Boolean = true) {
        if (isClickOther) {//点击其它需要加载数据
            pageIndex = 0
        }
       // After a reset pageIndex is 0, so page 1 is requested.
       controlApPresenter.orderList("http://api.example/brandRestriction/list/",
                sendType, productBrandId, subCustomerId,
                subCustomerAreaId, start, end, status,
                pageIndex + 1, isShowDialog = isShowDialog)
    }

    /*状态改变，需要重新加载*/
    fun resetLoadList(productBrandName1: String, productBrandId1: String, subCustomerId1: String,
                      subCustomerName1: String, subCustomerAreaId1: String,
                      subCustomerAreaName1: String,
                      start1: String, end1: String, status1: String) {//刷新列表
        // Each filter is compared by id, and its name is stored only when the id changes; start is
        // taken only when end differs.
        if (productBrandId1 != productBrandId) {
            isClickOther = true
            productBrandId = productBrandId1
            productBrandName = productBrandName1
        }
        if (subCustomerId1 != subCustomerId) {
            isClickOther = true
            subCustomerId = subCustomerId1
            subCustomerName = subCustomerName1
        }
        if (subCustomerAreaId1 != subCustomerAreaId) {
            isClickOther = true
            subCustomerAreaId = subCustomerAreaId1
            subCustomerAreaName = subCustomerAreaName1
        }
        if (end1 != end) {
            isClickOther = true
            start = start1
            end = end1
        }
        // The status filter only applies to the full list.
        if (sendType == "" && status1 != status) {
            isClickOther = true
            status = status1
        }
        //根据筛选条件更新文字颜色
        checkFilterTextColor()
        // Reloads only if a filter changed or an earlier reset load has not yet succeeded, since
        // only success clears the flag.
        if (isClickOther)
            loadList()
    }

    // The toolbar text turns red while any filter is active.
    fun checkFilterTextColor() {
        if (isFilterd()) {
            (activity as BrandOrderListActivity).findViewById<TextView>(R.id.toolbar_text)
                    .setTextColor(resources.getColor(R.color.colorRed))
        } else {
            (activity as BrandOrderListActivity).findViewById<TextView>(R.id.toolbar_text)
                    .setTextColor(resources.getColor(R.color.label_text))
        }
    }

    // Returns false only when brand, sub-customer, end and area are all empty and either the type
    // is not the full list or status is empty; with sendType "" and status "1" it returns true.
    private fun isFilterd(): Boolean {
        if (TextUtils.isEmpty(productBrandId)
                && TextUtils.isEmpty(subCustomerId)
                && TextUtils.isEmpty(end)) {
            if (sendType != ""
                    || status.isEmpty()) {
                if (TextUtils.isEmpty(subCustomerAreaId)) return false
            }
        }
        return true
    }
}
