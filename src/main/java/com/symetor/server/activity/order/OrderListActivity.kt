/*
 * Shows a paged list of either delivery orders or direct orders. The Intent's sendType chooses the
 * kind once and with it the endpoint, the title and orderType. The filter values live in fields.
 * The toolbar button sends them to OrderFilterActivity, and its result goes through resetLoadList,
 * which stores changed values, recolors the button and reloads from page 1 only when something
 * changed. doTimeTask starts loading through OrderPresenter, whose results arrive in
 * orderListSuccess or orderListFail and fill or fail the wrapped RecyclerView. Tapping a row opens
 * the matching detail screen for a result.
 */
package com.symetor.server.activity.order

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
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
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_dir_del_order.*

/**
 * 订单列表
 */

/**
 * 日期类型 BUNDLE
 */
const val BUNDLE_DOA_DATE_TYPE = "type"

/**
 * 图片地址 BUNDLE
 */
const val BUNDLE_DOA_URL = "imgUrl"

/**
 * initData reads this Intent key: 0 selects delivery orders, and any other value, or none, selects
 * direct orders.
 */
const val BUNDLE_DOA_TYPE = "sendType"

/**
 * 跳入本页的值
 */
const val ACTIVITY_FROM_DELIVERY_ORDER = "OrderListActivity"

/**
 * 新订单列表
 */
class OrderListActivity : BaseActivity(), OrderView {

    /**
     * Set when a filter changes or a pull-to-refresh starts, so that loadList restarts at page 1.
     * Only orderListSuccess clears it, so a retry after a failed restart also starts again from
     * page 1.
     */
    private var isClickOther = false
    /**
     * The last page loaded, as reported by the server, and loadList asks for pageIndex + 1. For
     * example, once page 2 has arrived, load-more requests page 3. After a filter change the index
     * is set to 0, so page 1 is requested.
     */
    private var pageIndex = 0
    private val orderPresenter = OrderPresenter()

    /**
     * initData sets this before any use. It chooses the price field and the status icons in each
     * row, and whether provOrderNo is filtered and sent to the filter screen.
     */
    private lateinit var orderType: String //类型（0配送单2直送单）

    private var subCustomerId: String = ""  //客户id
    private var subCustomerName: String = ""  //客户名字
    private var provOrderNo: String = ""  //外部订单号
    private var createEmpName: String = ""  //名称
    private var code: String = ""  //订单编号
    private var begDate: String = ""  //开始时间
    private var endDate: String = ""  //结束时间
    /**
     * "-1" means no status filter, and isFilterd treats any other value as an active filter.
     */
    private var orderStatus: String = "-1"  //订单状态
    private var providerUserId: String = ""  //业务员id
    private var providerUserName: String? = ""//业务员名字

    private val list = ArrayList<OrderListBean>()

    private var url: String = ""

    /**
     * 1 is the default; gotoOrdDetailActivity opens direct-order detail when it is 1 and delivery
     * detail otherwise.
     */
    private var selectItem = 1

    private var titleBarName = "订单列表"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dir_del_order)

        // initData must run before toolbarStyle, because it sets the titleBarName passed there.
        initData()
        toolbarStyle(1, titleBarName, "筛选")
        initListeners()
    }

    private fun initListeners() {
        toolbar_text.setOnClickListener {
            val bundle = getBundle()
            bundle.putString("from", "OrderListActivity")
            jumpNewPageForResult(this, OrderFilterActivity::class.java, bundle, 1)
        }
    }

    private fun initData() {
        // When opened for one customer, the list starts filtered by that customer, and the filter
        // button is already red.
        if (intent.getStringExtra("subCustomer") != null) {
            subCustomerId = intent.getStringExtra("subCustomer")
        }

        if (intent.getStringExtra("subCustomerName") != null) {
            subCustomerName = intent.getStringExtra("subCustomerName")
        }

        // Type 0 presets a range from three months back to today, so the first load is already
        // limited by date.
        if (intent.getIntExtra("type", -1) == 0) {
            endDate = getCurrentDate()
            //开始日期
            begDate = getLastThreeMonths()
        }

        //页面从哪来的，商城订单 值为0，直送订单 值为1

        selectItem = intent.getIntExtra("sendType", 1)

        if (0 == selectItem) {
            orderType = "0"   //0为配送订单

            url = "http://api.example/order/listDcOrders/"

            titleBarName = "商城订单"

        } else {

            orderType = "2" //2为直送订单

            url = "http://api.example/order/list/"

            titleBarName = "直送订单"

        }
        // Colors the filter button to match any preset customer or date filter.
        checkFilterTextColor()
    }

    override fun doTimeTask() {
        orderPresenter.attachView(this)
        //绑定适配器
        val imgDrawable = resources.getDrawable(R.mipmap.member_logo)
        imgDrawable.setBounds(0, 0, imgDrawable.minimumWidth, imgDrawable.minimumHeight)
        val commonAdapter = object : CommonAdapter<OrderListBean>(this, R.layout.recycler_item_order_list, PUBLIC_IMAGE_LOADER, list) {
            @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
            override fun convert(viewHolder: ViewHolder?, t: OrderListBean?, position: Int) {
                viewHolder?.setText(R.id.order_supplier_name, t!!.subCustomerName)
                val supplierName = viewHolder?.getView(R.id.order_supplier_name) as TextView?
                if (TextUtils.isEmpty(t!!.memberLevel)) {
                    supplierName!!.setCompoundDrawables(null,null,null,null)
                }else{
                    if(t.memberLevel=="2"){
                        supplierName!!.setCompoundDrawables(null,null,imgDrawable,null)
                    }else{
                        supplierName!!.setCompoundDrawables(null,null,null,null)
                    }
                }
                viewHolder?.setText(R.id.item_order, t.orderCode)
                // Keeps only the text before the first space, so a "date time" value shows just
                // its date.
                viewHolder?.setText(R.id.item_time, t.createTime.split(" ")[0])
                viewHolder?.setText(R.id.item_person, t.createEmpName)
                // Delivery orders show totalAmount, and direct orders show taotalPayAmount.
                if ("0" == orderType) {   //配送单
                    viewHolder?.setText(R.id.item_price, formatMoney(this@OrderListActivity, t.totalAmount))
                } else {
                    viewHolder?.setText(R.id.item_price, formatMoney(this@OrderListActivity, t.taotalPayAmount))
                }
                viewHolder?.setText(R.id.adapter_order_send_num, "共" + t.totalQty + "种")
                if ("0" == orderType) {
                    //配送订单
                    viewHolder?.setVisible(R.id.item_img, true)
                    // Delivery statuses 1 and 3 share the waiting icon, 6 shows the sent icon and
                    // 13 the received icon. Any other status hides the image.
                    when (t.status) {
                        1, 3 -> {
                            viewHolder?.setImageResource(R.id.item_img, R.mipmap.adapter_order_status_wait_send)
                        }
                        6 -> {
                            viewHolder?.setImageResource(R.id.item_img, R.mipmap.adapter_order_status_has_send)
                        }
                        13 -> {
                            viewHolder?.setImageResource(R.id.item_img, R.mipmap.order_receive_ok)
                        }
                        else -> {
                            viewHolder?.setVisible(R.id.item_img, false)
                        }
                    }
                } else {
                    //直送订单
                    viewHolder?.setVisible(R.id.item_img, true)
                    // Direct orders map 3 and 5 to the waiting icon, 7 and 9 to the sent icon and
                    // 13 to the received icon. Any other status hides the image.
                    when (t.status) {

                        3, 5 -> {
                            viewHolder?.setImageResource(R.id.item_img, R.mipmap.adapter_order_status_wait_send)
                        }

                        7, 9 -> {
                            viewHolder?.setImageResource(R.id.item_img, R.mipmap.adapter_order_status_has_send)

                        }
                        13 -> {
                            viewHolder?.setImageResource(R.id.item_img, R.mipmap.order_receive_ok)
                        }
                        else -> {
                            viewHolder?.setVisible(R.id.item_img, false)
                        }

                    }
                }
                // Each bind sets a fresh horizontal layout manager and image adapter on the nested
                // list, which shows at most four images.
                val recyclerView = viewHolder?.getView(R.id.item_recycler) as RecyclerView?
                //隐藏多余的图片
                val list = if (t.imgUrls.size <= 4) {
                    //小于四张图片显示所有的图片
                    t.imgUrls
                } else {
                    //大于四张图片显示0-3四张图片
                    t.imgUrls.subList(0, 4)

                }
                //加载图片适配器
                val imageListAdapter = object : CommonAdapter<String>(this@OrderListActivity, R.layout.recycler_item_image, PUBLIC_IMAGE_LOADER, list) {
                    override fun convert(holder: ViewHolder?, imgurl: String?, position: Int) {
                        holder?.initImageData(R.id.image, imgurl)
                    }
                }
                recyclerView?.layoutManager = LinearLayoutManager(this@OrderListActivity, LinearLayoutManager.HORIZONTAL, false)
                recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
                recyclerView?.adapter = imageListAdapter
                // The click area over the images and the row itself both open the same detail for
                // this order.
                viewHolder?.setOnClickListener(R.id.item_recycler_click, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        gotoOrdDetailActivity(t.orderId, t.status)
                    }

                } )
                //跳转订单详情
                viewHolder?.setItemOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        gotoOrdDetailActivity(t.orderId, t.status)
                    }
                })
            }
        }


        recycler.recyclerView.layoutManager = GridLayoutManager(this, 1)
        recycler.recyclerView.addItemDecoration(SpaceGridLayoutDecoration(0f, false, false, false, false))

        //设置适配器
        recycler.setAdapter(commonAdapter, object : LoadMoreWrapper.OnLoadMoreListener {
            // Load-more asks for the next page without a progress dialog.
            override fun onLoadMoreRequested() {
                //加载下一页
                loadList(false)
            }
        })
        recycler.isEnabled = true
        //设置监听刷新
        recycler.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            //初始化页码
            isClickOther = true
            // Pull-to-refresh sets the restart flag first, so this loads page 1 without the
            // dialog.
            loadList(false)
        })
        //重新加载
        recycler.networkFail.setOnReloadListener(View.OnClickListener {
            // A retry after a network failure keeps the current page logic and shows the dialog.
            loadList()
        })
        //加载列表
        loadList()
    }

    fun gotoOrdDetailActivity(id: String, status: Int) {
        // Direct orders open their detail with send_type "2". Delivery orders send "0" and add
        // return_reason for status 4. Both use request code 2, which onActivityResult handles.
        if (1 == selectItem) {
//          直送订单详情
            val bundle = Bundle()
            bundle.putString("from", "DirectSendOrderActivity")
            bundle.putString("id", id)
            bundle.putString("send_type", "2")

            jumpNewPageForResult(this, DirectOrderDetailActivity::class.java, bundle, 2)

        } else {
//            配送订单详情
            val bundle = Bundle()
            bundle.putString("from", "OrderListActivity")
            bundle.putString("id", id)
            bundle.putString("send_type", "0")
            //如果是退货
            if (4 == status)
                bundle.putBoolean("return_reason", true)

            jumpNewPageForResult(this, DeliveryOrderDetailActivity::class.java, bundle, 2)
        }
    }

    override fun orderListSuccess(pageDataBean: PageDataBean<OrderListBean>) {
        //是否刷新筛选数据
        isClickOther = false
        //设置当前的页码
        pageIndex = pageDataBean.pageIndex
        // Page 1 replaces the whole list, and later pages append and notify only the new range.
        // For example, with 20 rows shown, page 2 brings 20 more, so positionStart is 20 and 20
        // items are inserted.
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
        // Passes whether this load was a restart from page 1, because the flag is still set when a
        // load fails.
        recycler.failure(isClickOther)
    }

    /**
     * 加载列表，筛选条件变化时从第一页加载
     */
    private fun loadList(isShowDialog: Boolean = true) {
        // For example, after a filter change with pageIndex at 3, this resets it to 0, so page 1
        // is requested.
        if (isClickOther) {
            pageIndex = 0
        }
        // Only ids are sent, never the customer or provider names. The provider id goes out as
        // searchPoviderUserId.
        orderPresenter.orderList(url,
                pageIndex + 1, createEmpName = createEmpName, code = code, begDate = begDate,
                endDate = endDate, orderStatus = orderStatus, subCustomerId = subCustomerId,
                provOrderNo = provOrderNo, searchPoviderUserId = providerUserId,
                isShowDialog = isShowDialog)
    }

    //回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Without data, the filters and the list stay as they are.
        if (intent == null) {
            return
        }
        when (requestCode) {
            //筛选页面回调
            1 -> {
                //筛选项
                val code = intent.getStringExtra("code")
                val start = intent.getStringExtra("start")
                val end = intent.getStringExtra("end")
                val status = intent.getStringExtra("status")
                val providerUserId = intent.getStringExtra("providerUserId")
                val providerUserName = intent.getStringExtra("providerUserName")
                val subCustomerId = intent.getStringExtra("subCustomer")
                val subCustomerName = intent.getStringExtra("subCustomerName")
                // Delivery lists drop any provOrderNo, which matches getBundle never sending one
                // for type 0. The call below always passes an empty name.
                val provOrderNo = if (orderType == "0")
                    ""
                else
                    intent.getStringExtra("provOrderNo")
                //重新加载列表
                resetLoadList("", code, start, end, status, provOrderNo, subCustomerId, subCustomerName, providerUserId, providerUserName)
            }
            2 -> {
                // Only selectItem changes here, while url, orderType and the title stay. A result
                // without sendType gives 0, which makes the next tap open delivery detail.
                selectItem = intent.getIntExtra("sendType", 0)
            }
        }
    }

    /**
     * 重新设置时刷新数据
     */
    private fun resetLoadList(lName: String, lCode: String, lStart: String, lEnd: String, lStatus: String = "",
                              lprovOrderNo: String = "", lsubCustomerId: String = "", lsubCustomerName: String = "", lproviderUserId: String = "", lproviderUserName: String = "") {

        // Each changed value sets isClickOther, and with no change nothing reloads. For example,
        // if code changes from empty to "A1", only that branch fires, and loadList restarts at
        // page 1.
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
        if (orderStatus != lStatus) {
            isClickOther = true
            orderStatus = lStatus
        }
        if (provOrderNo != lprovOrderNo) {
            isClickOther = true
            provOrderNo = lprovOrderNo
        }
        // The name is stored only together with a changed id. A new name for the same id is not
        // kept.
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
        // The button color is refreshed even when no reload follows.
        checkFilterTextColor()
        if (isClickOther)
            loadList()
    }

    /**
     * 获取bundle对象
     */
    private fun getBundle(): Bundle {
        // These keys match the ones OrderFilterActivity reads for its rows and passes back.
        // provOrderNo is omitted for type 0, whose filter hides that row.
        val bundle = Bundle()
        bundle.putString("orderType", orderType)
        bundle.putString("name", createEmpName)
        bundle.putString("code", code)
        bundle.putString("start", begDate)
        bundle.putString("end", endDate)
        bundle.putString("status", orderStatus)
        bundle.putString("providerUserId", providerUserId)
        bundle.putString("providerUserName", providerUserName)
        bundle.putString("subCustomer", subCustomerId)
        bundle.putString("subCustomerName", subCustomerName)
        if (orderType != "0") {
            bundle.putString("provOrderNo", provOrderNo)
        }
        return bundle
    }

    /**
     * 检查筛选状态修改颜色
     */
    private fun checkFilterTextColor() {
        // Red marks that at least one filter is active.
        if (isFilterd())
            toolbar_text.setTextColor(resources.getColor(R.color.colorRed))
        else
            toolbar_text.setTextColor(resources.getColor(R.color.label_text))
    }

    /**
     * 是否筛选过
     */
    private fun isFilterd(): Boolean {
        // A date range counts only when both ends are set, and the status counts when it is not
        // "-1". The names are ignored and only the ids are checked. For example, the three-month
        // range preset for type 0 already shows the filter as active.
        return !TextUtils.isEmpty(createEmpName) ||
                !TextUtils.isEmpty(code) ||
                (!TextUtils.isEmpty(begDate) && !TextUtils.isEmpty(endDate)) ||
                !(orderStatus == "-1") ||
                !TextUtils.isEmpty(provOrderNo) ||
                !TextUtils.isEmpty(subCustomerId) ||
                !TextUtils.isEmpty(providerUserId)
    }

}
