/*
 * Shows one order status's orders as a paged, pull-to-refresh list whose filters are set from
 * outside through resetLoadList, and reacts to OrderPresenter results through the OrderView
 * callbacks. onAttach attaches the presenter. onActivityCreated reads orderStatus, builds the row
 * adapter, wires load-more, refresh and reload, and requests the first page. loadList asks for
 * page pageIndex + 1, and orderListSuccess either replaces or extends the list depending on the
 * page returned. The isClickOther flag makes the next loadList start again from page 1; a
 * successful load clears it. The host activity must be a MyorderListActivity, because the tab text
 * and toolbar colour are set through that cast.
 */
package com.symetor.server.activity.order

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.OrderListBean
import com.velvevo.ccb.server.OrderPresenter
import com.velvevo.ccb.server.OrderView
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.getSharedPreBoolean
import com.symetor.server.R
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.fragment_my_order.*

class OrderUnSolvedFragment : VelveVoFragment(), OrderView {

    // Becomes true in onActivityCreated, so change() recolours the toolbar only once the fragment
    // has been set up.
    private var isCheckFilter = false

    //筛选数值
    private var isClickOther: Boolean = false
    // Number of the last page received, with 0 meaning none; loadList requests the page after it.
    private var pageIndex = 0
    private var subCustomerId = ""
    private var subCustomerName = ""
    private var supplierId = ""
    private var provOrderNo = ""
    private var createEmpName = ""
    private var code = ""
    private var begDate = ""
    private var endDate = ""
    private var orderStatus = ""
    private var providerUserId = ""
    private var providerUserName = ""

    private val list: ArrayList<OrderListBean> = ArrayList()
    private val orderPresenter = OrderPresenter()
    private var isFromMainOtherActivity = getSharedPreBoolean("isFromMainOtherActivity", false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        orderPresenter.attachView(this)
    }

    // Re-evaluates the filter colour when the host calls this; it does nothing before
    // onActivityCreated.
    override fun change() {
        if (isCheckFilter) {
            checkFilterTextColor()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_order, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCheckFilter = true
        // orderStatus is a required argument; the !! throws if it is absent, and the same value is
        // sent with every list request and used to label the tab.
        orderStatus = arguments!!.getString("orderStatus")!!
        val drawable = resources.getDrawable(R.mipmap.member_logo)
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set once
        // here before any row uses it.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
        val adapter = object : CommonAdapter<OrderListBean>(
            activity, R.layout.recycler_item_order, PUBLIC_IMAGE_LOADER, list
        ) {
            override fun convert(holder: ViewHolder?, t: OrderListBean?, position: Int) {
                holder?.setText(
                    R.id.item_price,
                    formatMoney(activity, t!!.totalSupplyTaxAmount)
                )
                holder?.setText(R.id.order_supplier_name, t!!.subCustomerName)

                var text: TextView? = holder?.getView(R.id.order_supplier_name) as TextView?
                if (t!!.memberLevel.isNullOrEmpty() || t.memberLevel != "2") {
                    text!!.setCompoundDrawables(null, null, null, null)
                } else {
                    text!!.setCompoundDrawables(null, null, drawable, null)
                }
                holder?.setText(R.id.item_order, t.orderCode)
                // Keeps only the text before the first space, so a value shaped like "X Y" shows
                // "X"; a value with no space shows in full.
                holder?.setText(R.id.item_time, t.sendTime.split(" ")[0])
                holder?.setText(R.id.item_person, t.createEmpName)
                holder?.setText(R.id.adapter_order_send_num, "共" + t.totalQty + "种")
                holder?.setVisible(R.id.item_img, false)
                var recyclerName = holder?.getView(R.id.item_recycler) as RecyclerView?
                // Show at most the first four product images
                var data = if (t.imgUrls.size <= 4) t.imgUrls else t.imgUrls.subList(0, 4)
                var adapter = object : CommonAdapter<String>(
                    this@OrderUnSolvedFragment.activity,
                    R.layout.recycler_item_image,
                    PUBLIC_IMAGE_LOADER,
                    data
                ) {
                    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                        holder?.initImageData(R.id.image, t)
                    }
                }

                recyclerName?.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                recyclerName?.overScrollMode = View.OVER_SCROLL_NEVER
                // A new horizontal adapter is created on every bind, so each row's strip shows
                // only that order's images.
                recyclerName?.adapter = adapter


                // The image strip is a nested RecyclerView, so it gets its own click target as
                // well as the whole-row click, and both open the same detail page.
                holder?.setOnClickListener(R.id.item_recycler_click, View.OnClickListener {
                    gotoOrdDetailActivity(t.orderId, t.status)
                })
                holder?.setItemOnClickListener(View.OnClickListener
                {

                    gotoOrdDetailActivity(t.orderId, t.status)
                })
            }
        }
        // A grid with one span lays rows out as a plain vertical list.
        recycler.getRecyclerView().setLayoutManager(GridLayoutManager(activity, 1))
        recycler.getRecyclerView().addItemDecoration(
            SpaceGridLayoutDecoration(
                0f,
                false,
                false,
                false,
                false
            )
        )
        recycler.setAdapter(adapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Load-more leaves isClickOther unchanged, so after page 2 it requests page 3,
                // with no dialog.
                loadList(false)
            }
        })
        recycler.setEnabled(true)
        recycler.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Setting the flag makes the refresh restart from page 1; false hides the loading
                // dialog because the swipe spinner is already showing.
                isClickOther = true
                loadList(false)
            }
        })
        recycler.getNetworkFail().setOnReloadListener(View.OnClickListener {
            // A retry keeps the current flag, so it repeats either a first-page reload or the
            // failed next page.
            loadList()
        })
        loadList()
    }

    fun gotoOrdDetailActivity(id: String, status: Int) {
        var bundle: Bundle = Bundle()
        bundle.putString("from", "DirectSendOrderActivity")
        bundle.putString("id", id)
        // The status goes into the bundle as text, so status 3 becomes "3"; the result comes back
        // with request code 2.
        bundle.putString("orderStatus", "" + status)

        jumpNewPageForResult(activity, MyOrderDetailActivity::class.java, bundle, 2)
    }

    // Packs the current filter values under fixed keys, with orderType always "1" and status
    // always empty, so they can be handed to another screen.
    fun getBundle(): Bundle {
        var bundle = Bundle()
        bundle.putString("orderType", "1")
        bundle.putString("name", createEmpName)
        bundle.putString("code", code)
        bundle.putString("start", begDate)
        bundle.putString("end", endDate)
        bundle.putString("status", "")
        bundle.putString("providerUserId", providerUserId)
        bundle.putString("providerUserName", providerUserName)
        bundle.putString("provOrderNo", provOrderNo)
        bundle.putString("subCustomer", subCustomerId)
        bundle.putString("subCustomerName", subCustomerName)
        return bundle
    }


    // Applies a full filter set: each field that differs is stored and marks a restart from page
    // 1. The customer and provider names are updated only when their ids change. The toolbar is
    // always recoloured, but the list reloads only when isClickOther is set.
    fun resetLoadList(
        lName: String,
        lCode: String,
        lStart: String,
        lEnd: String,
        lprovOrderNo: String = "",
        lsubCustomerId: String = "",
        lsubCustomerName: String = "",
        lproviderUserId: String = "",
        lproviderUserName: String = ""
    ) {
        if (createEmpName != lName) {
            isClickOther = true
            createEmpName = lName
        }
        if (code != lCode) {
            isClickOther = true
            code = lCode
        }
        if (begDate != lStart) {
            isClickOther = true
            begDate = lStart
        }
        if (endDate != lEnd) {
            isClickOther = true
            endDate = lEnd
        }
        if (provOrderNo != lprovOrderNo) {
            isClickOther = true
            provOrderNo = lprovOrderNo
        }
        if (subCustomerId != lsubCustomerId) {
            isClickOther = true
            subCustomerId = lsubCustomerId
            subCustomerName = lsubCustomerName
        }

        if (providerUserId != lproviderUserId) {
            isClickOther = true
            providerUserId = lproviderUserId
            providerUserName = lproviderUserName
        }

        checkFilterTextColor()

        if (isClickOther) {
            loadList()
        }
    }

    private fun checkFilterTextColor() {
        val activity = activity as MyorderListActivity
        if (isFilterd()) {
            activity.findViewById<TextView>(R.id.toolbar_text)
                .setTextColor(resources.getColor(R.color.colorRed))
        } else {
            activity.findViewById<TextView>(R.id.toolbar_text)
                .setTextColor(resources.getColor(R.color.label_text))
        }
    }

    // A date range counts as a filter only when both ends are set; a start date alone leaves the
    // toolbar in the normal colour.
    fun isFilterd(): Boolean {
        return !TextUtils.isEmpty(createEmpName)
                || !TextUtils.isEmpty(code)
                || (!TextUtils.isEmpty(begDate) && !TextUtils.isEmpty(endDate))
                || !TextUtils.isEmpty(provOrderNo)
                || !TextUtils.isEmpty(subCustomerId)
                || !TextUtils.isEmpty(providerUserId)

    }

    override fun orderListSuccess(pageDataBean: PageDataBean<OrderListBean>) {
        // The view may already be destroyed when a response arrives, so the recycler is not
        // touched then.
        if (view == null) return
        isClickOther = false
        (activity as MyorderListActivity).changeTabText(orderStatus, pageDataBean.dataCount.toString())
        pageIndex = pageDataBean.pageIndex
        // Page 1 replaces the list. A later page appends: with 20 rows held and 10 new ones, the
        // insert covers positions 20 to 29.
        if (pageIndex == 1) {
            list.clear()
            list.addAll(pageDataBean.list)
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            val ps = list.size
            list.addAll(pageDataBean.list)
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, ps, pageDataBean.list.size)
        }
    }

    override fun orderListFail() {
        if (view == null) return
        // The flag tells the recycler whether a first-page reload or a page append failed.
        recycler.failure(isClickOther)
    }

    private fun loadList(isShowDialog: Boolean = true) {
        // Resetting to 0 makes the request below ask for page 1.
        if (isClickOther)
            pageIndex = 0
        orderPresenter.mySupplierOrderList(
            "http://appapi.example/order/supplierOrderList/",
            pageIndex + 1, 0, begDate, endDate, code, subCustomerId, "", provOrderNo, providerUserId,
            createEmpName, orderStatus,
            isShowDialog = isShowDialog
        )
    }

    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)
        when (type) {
            "NOTIFY_CHANGE_ORDER_MY_LIST" -> {
                isClickOther = true
                loadList()
            }
        }

    }

}
