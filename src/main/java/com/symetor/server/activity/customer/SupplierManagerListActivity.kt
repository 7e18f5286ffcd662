/*
 * Shows a paged, searchable store list with a row of order-recency tabs and a separate filter
 * page. Requests go through customerSubList: loadList sends the search text, filter fields, the
 * current tab's orderStatus and page pageIndex + 1, and customerSubListSuccess records the
 * returned page, replacing the list on page 1 and appending otherwise. isClickOther marks changed
 * criteria so the next load restarts at page 1, and is cleared when a page arrives. Filters
 * round-trip through getBundle and request code 1 in onActivityResult, and a
 * NOTIFY_CUSTOMER_SUPPLIER_ADD broadcast from the edit screen triggers a reload.
 */
package com.symetor.server.activity.customer

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.CcbRolesBean
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerUserBean
import com.velvevo.ccb.server.CustomerView
import com.velvevo.ccb.server.FunctionBean
import com.velvevo.ccb.server.ProviderUserBean
import com.velvevo.ccb.server.SubCustomerBean
import com.velvevo.ccb.server.SupplierBean
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.address.AddressListActivity
import com.symetor.server.activity.order.gotoHistoryOrderActivity
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_customer_list.*

const val ACTIVITY_FROM_DELIVERY_ORDER = "SupplierManagerListActivity"

/**
 * 供应商-门店管理列表
 */
class SupplierManagerListActivity : BaseActivity() , CustomerView {
    /**
     * Adapter for the tab row; resetOther checks isInitialized before refreshing it.
     */
    private lateinit var adapter: CommonAdapter<Title>
    /**
     * Set when the tab or a filter criterion changes, so loadList asks for page 1 instead of the
     * next page; customerSubListSuccess clears it.
     */
    private var isClickOther=false


    /**
     * The overrides from here to myCusMngDetailSuccess only forward to the CustomerView defaults;
     * this screen's own result handling is customerSubListSuccess.
     */
    override fun CatetorySelectSuccess(catetoryList: List<CustomerBean>) {
        super.CatetorySelectSuccess(catetoryList)

    }

    override fun CcbRolesListSuccess(providerUserList: List<CcbRolesBean>) {
        super.CcbRolesListSuccess(providerUserList)


    }

    override fun CustomerSelectSuccess(providerUserList: List<CustomerUserBean>) {
        super.CustomerSelectSuccess(providerUserList)
    }

    override fun FunctionListSuccess(providerUserList: List<FunctionBean>) {
        super.FunctionListSuccess(providerUserList)
    }

    override fun ProviderUserListSuccess(providerUserList: List<ProviderUserBean>) {
        super.ProviderUserListSuccess(providerUserList)
    }

    override fun SubCustomerListSuccess(providerUserList: List<SubCustomerBean>) {
        super.SubCustomerListSuccess(providerUserList)
    }

    override fun SupplierrListSuccess(providerUserList: List<SupplierBean>) {
        super.SupplierrListSuccess(providerUserList)
    }

    override fun customeDetailSuccess(customerBean: CustomerBean) {
        super.customeDetailSuccess(customerBean)
    }

    override fun customeSubDetailSuccess(customerBean: CustomerBean) {
        super.customeSubDetailSuccess(customerBean)
    }

    override fun customerAddSuccess() {
        super.customerAddSuccess()
    }

    override fun customerListSuccess(pageDataBean: PageDataBean<CustomerBean>) {
        super.customerListSuccess(pageDataBean)
    }

    override fun customerManagerAddSuccess() {
        super.customerManagerAddSuccess()
    }

    override fun customerManagerDetailSuccess(customerBean: CustomerBean) {
        super.customerManagerDetailSuccess(customerBean)
    }

    override fun customerManagerListSuccess(pageDataBean: PageDataBean<CustomerBean>) {
        super.customerManagerListSuccess(pageDataBean)
    }

    override fun myCusMngAddSuccess() {
        super.myCusMngAddSuccess()
    }

    override fun myCusMngDetailSuccess(customerBean: CustomerBean) {
        super.myCusMngDetailSuccess(customerBean)
    }

    /**
     * Last page number returned by the server, 0 before any load; the next request asks for
     * pageIndex + 1.
     */
    private var pageIndex = 0
    private val customerPresenter = CustomerPresenter()
    /**
     * Search text as of the last search; it is sent with every load, including load-more and
     * refresh.
     */
    private var mSearchCondition = ""//搜索条件


    //search
    private var begDate = ""
    /**
     * Filter criteria from the filter page; the names kept beside the ids exist so they can be
     * sent back to that page.
     */
    private var endDate = ""
    private var name = ""
    private var providerUserId = ""
    private var providerUserName = ""
    private var subCustomerAreaId = ""
    private var subCustomerAreaName = ""
    private var category = ""
    private var memberLevel = ""
    private var subCustomerCategoryOfSupplierId = ""


    //筛选后订单状态
    private var orderStatus = ""

    /**
     * Packs the current criteria under the keys the filter page uses, and onActivityResult reads
     * the same keys back. providerUserId travels as productSubCustomerId, the category name as
     * subCustomerCategory and its id as subCustomerCategoryId.
     */
    fun getBundle() : Bundle{
       val bundle= Bundle()
        bundle.putString("name",name)
        bundle.putString("start",begDate)
        bundle.putString("end",endDate)
        bundle.putString("productSubCustomerId",providerUserId)
        bundle.putString("providerUserName",providerUserName)
        bundle.putString("subCustomerAreaId",subCustomerAreaId)
        bundle.putString("subCustomerAreaName",subCustomerAreaName)
        bundle.putString("subCustomerCategory",category)
        bundle.putString("subCustomerCategoryId", subCustomerCategoryOfSupplierId)
        bundle.putString("memberLevel",memberLevel)
        return bundle
    }

    /**
     * Tab models bound to the title adapter; exactly one entry is selected at any time.
     */
    val titleList = ArrayList<Title>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_list)
        toolbarStyle(6, "", "筛选", "门店管理")
        initData()
        initListeners()
    }

    private fun initData() {
        toolbar_text.visibility = View.VISIBLE
        toolbar_text2.visibility = View.VISIBLE
        filter_search.editText!!.hint = "门店名称/手机号/客户经理"
        initTitleList()
        initTitleRecyclerView()
    }

    /**
     * Each tab's third value is the orderStatus it sends: empty for all, "0" for never ordered,
     * "15" and "30" for no order in that many days. The first tab starts selected.
     */
    private fun initTitleList() {
        titleList.add(Title(true, "全部", ""))
        titleList.add(Title(false, "从未下单", "0"))
        titleList.add(Title(false, "15天未下单", "15"))
        titleList.add(Title(false, "30天未下单", "30"))
    }

    private fun initListeners() {
        filter_search.editText!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only Enter is handled: search runs on key down and the event is consumed, while
                // key up returns false.
                if (keyCode != KeyEvent.KEYCODE_ENTER) return false
                if (event!!.action == KeyEvent.ACTION_DOWN) { //发生了回车事件
                    LogUtil_d("EditTextUtil", "OnKeyListener")
                    search()
                    return true
                }
                return false
            }
        })
        // Clearing the box also reruns the search with empty text.
        filter_search.setClearListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                filter_search.editText.setText("")
                search()
            }
        })
        filter_search_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                filter_search.editText.hideKeyboard()
                search()
            }
        })
        toolbar_right_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Shows the search bar; et_search_iv hides it again.
                constraintLayout.visibility = View.VISIBLE
            }
        })
        et_search_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Closing the search bar also clears the text and reloads, so a hidden bar never
                // leaves a search applied.
                constraintLayout.visibility = View.GONE

                filter_search.editText.setText("")
                search()
            }
        })

        toolbar_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val bundle = getBundle()
                bundle.putString("from", "SupplierManagerListActivity")
                // Request code 1 is the code onActivityResult treats as a filter result.
                jumpNewPageForResult(this@SupplierManagerListActivity, StoreFilterActivity::class.java, bundle, 1)
            }
        })

        toolbar_text2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                jumpNewPage(this@SupplierManagerListActivity, CategorySettingListActivity::class.java)
            }
        })

    }

    /**
     * A search replaces every filter: criteria and tabs are reset first, then the list is
     * requested with only the search text through the two-argument customerSubList.
     */
    private fun search() {
        mSearchCondition = filter_search.editText.text.toString().trim()
        filter_search.editText.hideKeyboard()

        //搜索的时候重置筛选数据
        resetOther()
        customerPresenter.customerSubList("http://store-api.example/customerManager/storeList/", mSearchCondition)

    }

    /**
     * Clears every criterion and orderStatus, recolours the filter label and rebuilds the tabs so
     * only the first is selected; the isInitialized check guards against a call before
     * initTitleRecyclerView has built the adapter.
     */
    private fun resetOther() {
        name =""
        providerUserId =""
        providerUserName =""
        subCustomerCategoryOfSupplierId =""
        category =""
        begDate  =""
        endDate =""
        subCustomerAreaId=""
        subCustomerAreaName= ""
        memberLevel = ""
        orderStatus = ""


        checkFilterTextColor()
        titleList.clear()
        initTitleList()
        if (this::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun initTitleRecyclerView() {
        title_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        title_recycler.overScrollMode = View.OVER_SCROLL_NEVER

        adapter = object : CommonAdapter<Title>(this, R.layout.recycler_item_store_list_title, null, titleList) {
            override fun convert(holder: ViewHolder?, title: Title?, position: Int) {
                val item_title = holder!!.getView(R.id.item_title) as TextView
                item_title.text = title!!.text
                // The position-based background is always overwritten by the isSelect branch
                // below, so selection alone decides the look.
                if (position != 0) {
                    item_title.setBackgroundResource(R.drawable.shape_corner12_stroke_gray_solid_f5f5f5)
                } else {
                    item_title.setBackgroundResource(R.drawable.shape_corner12_stroke_red_solid_fff6f5)
                }
                if (title.isSelect) {
                    item_title.setBackgroundResource(R.drawable.shape_corner12_stroke_red_solid_fff6f5)
                    item_title.setTextColor(resources.getColor(R.color.red))
                } else {
                    item_title.setBackgroundResource(R.drawable.shape_corner12_stroke_gray_solid_f5f5f5)
                    item_title.setTextColor(resources.getColor(R.color.tv_text_6))
                }
                holder.setItemOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Tapping the selected tab does nothing; any other tab becomes the only
                        // selected one and triggers a page-1 load with its orderStatus, for
                        // example the "15" tab loads stores with no order in 15 days.
                        if (!titleList[position].isSelect) {
                            for (t in titleList) {
                                t.isSelect = false
                            }

                            titleList[position].isSelect = true
                            isClickOther=true
                            loadList(orderStatus=title.orderStatus)
                            notifyDataSetChanged()

                        }

                    }

                })
            }


        }
        title_recycler.adapter = adapter
    }

    private val list = ArrayList<CustomerBean>()
    /**
     * Attaches the presenter, builds the store list adapter, and makes the first load.
     */
    override fun doTimeTask() {
        customerPresenter.attachView(this)
        // setCompoundDrawables draws with the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant, which is why bounds are set here.
        val drawable= resources.getDrawable(R.mipmap.member_logo)
        // 这一步必须要做,否则不会显示.
        drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())

        val customerAdapter =
                object : CommonAdapter<CustomerBean>(this, R.layout.recycler_item_customer_sub_list, null, list) {
                    override fun convert(holder: ViewHolder?, customerBean: CustomerBean?, position: Int) {
                        val customer_status = holder?.getView(R.id.customer_status) as TextView?
                        val customerAddressRl=holder?.getView(R.id.customer_address_rl) as RelativeLayout?
                        val orderHistoryRl=holder?.getView(R.id.order_history_rl) as RelativeLayout?

                        holder!!.setText(R.id.customer_sub_user, customerBean!!.subCustomerName)
                val customer_sub_user = holder.getView(R.id.customer_sub_user) as TextView
                // Member level "2" gets the badge after the name; any other or empty level clears
                // it, which matters because rows are recycled.
                if (!customerBean!!.memberLevel.isNullOrEmpty() && customerBean?.memberLevel == "2") {
                    customer_sub_user.setCompoundDrawables(null, null, drawable, null);
                } else {
                    customer_sub_user.setCompoundDrawables(null, null, null, null)

                }
                        holder!!.setText(R.id.customer_username, customerBean!!.subCustomerContactName)
                        holder!!.setText(R.id.customer_telphone, customerBean!!.subCustomerMobilePhone)
                        holder!!.setText(R.id.customer_salesman, customerBean!!.providerUserName)
                        holder!!.setText(R.id.customer_classify,
                                customerBean!!.subCustomerCategoryOfSupplierCode+"  "+
                                customerBean!!.subCustomerCategoryOfSupplierName)
                        holder!!.setText(R.id.customer_created_time, customerBean!!.createTime)
                        holder!!.setText(R.id.customer_start_time, customerBean!!.firstOrderTime)
                        holder!!.setText(R.id.customer_end_time, customerBean!!.lastOrderTime)
                        // Status "0" hides address, times, order history and order time; any other
                        // status shows them, except that history and order time stay hidden on the
                        // never-ordered tab.
                        if("0"==customerBean.status){
                            //待跟进
                            customer_status?.visibility=View.VISIBLE
                            customerAddressRl?.visibility=View.GONE
                            //待跟进，两个时间字段隐藏
                            holder.setVisible(R.id.cl_time,false)
                            //待跟进，订单历史
                            orderHistoryRl?.visibility=View.GONE
                            //待跟进，下单时间和下单金额隐藏
                            holder.setVisible(R.id.order_time_cl,false)
                        }else{
                            //非待跟进状态
                            //设置地址和电话是否可用
                            customer_status?.visibility=View.GONE
                            customerAddressRl?.visibility=View.VISIBLE
                            //非待跟进，两个时间字段显示
                            holder.setVisible(R.id.cl_time,true)
                            // orderStatus is the activity field, the tab of the last load, not a
                            // value of this row.
                            if("0"==orderStatus){
                                //非待跟进，从未下单，订单历史隐藏
                                orderHistoryRl?.visibility=View.GONE
                                //非待跟进，下单时间和下单金额隐藏
                                holder.setVisible(R.id.order_time_cl,false)
                            }else{
                                //非待跟进，已下单，订单历史显示
                                orderHistoryRl?.visibility=View.VISIBLE
                                //非待跟进，下单时间和下单金额显示
                                holder.setVisible(R.id.order_time_cl,true)

                            }

                        }

                        holder!!.setOnClickListener(R.id.address_rl,object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                val bundle=Bundle()
                                bundle.putString("subCustomerId",customerBean.id)
                                jumpNewPageForResult(this@SupplierManagerListActivity,AddressListActivity::class.java,bundle)
                            }
                        })

                        holder!!.setOnClickListener(R.id.order_history_rl,object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // A null or empty subCustomerId is passed as an empty string.
                                gotoHistoryOrderActivity(this@SupplierManagerListActivity,if(customerBean!!.subCustomerId.isNullOrEmpty()) "" else customerBean!!.subCustomerId,
                                        customerBean!!.subCustomerName)
                            }
                        })

                        holder!!.setOnClickListener(R.id.customer_telphone, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Calling goes through callPhone's permission check and
                                // confirmation dialog.
                                callPhone(customerBean!!.subCustomerMobilePhone)
                            }

                        })


                        holder.setItemOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                val bundle= Bundle()
                                bundle.putString("id",customerBean!!.id)
                                bundle.putString("status",customerBean!!.status)
                                jumpNewPage(this@SupplierManagerListActivity,StoreAddActivity::class.java,bundle)
                            }

                        })


                    }
                }
        recycler.recyclerView.layoutManager = GridLayoutManager(this, 1)
        recycler.recyclerView.addItemDecoration(
                SpaceGridLayoutDecoration(0f,
                        false, false, false, false))
        // Load-more requests the next page with the current tab and no dialog.
        recycler.setAdapter(customerAdapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                //触发加载更多
                loadList(false,orderStatus)
            }
        })
        recycler.changeLoadMoreViewBg(R.color.white)
        recycler.isEnabled = true
        recycler.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                //触发刷新操作
                pageIndex = 0
                // With pageIndex at 0, loadList asks for page 1, keeping the current tab.
                loadList(false,orderStatus)
            }
        })
        // The first load uses the defaults: dialog shown and empty orderStatus, the all tab.
        loadList()

    }

    /**
     * Asks for CALL_PHONE, then confirms in a dialog before starting ACTION_CALL with the tel:
     * Uri; a denial only shows a toast.
     */
    private fun callPhone(subCustomerMobilePhone: String) {
        checkPermission(this@SupplierManagerListActivity, arrayOf(Manifest.permission.CALL_PHONE),
                object : PermissionCallback() {
                    @SuppressLint("MissingPermission")
                    override fun onGranted() {
                        super.onGranted()
                        createMsgDialog(this@SupplierManagerListActivity,"联系用户",
                                "呼叫用户电话($subCustomerMobilePhone)",false,null,object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$subCustomerMobilePhone"))
                                startActivity(intent)

                            }
                        } )

                    }

                    override fun onDenied(result: Int) {
                        super.onDenied(result)
                        showToast("未授予拨打电话权限")
                    }
                })
    }

    /**
     * Stores orderStatus so later refreshes and load-more reuse it, then requests page pageIndex +
     * 1, or page 1 when isClickOther is set. For example, after page 2 arrives pageIndex is 2 and
     * the next load asks for 3; after a tab change it asks for 1.
     */
    private fun loadList(isShowDialog:Boolean=true,orderStatus:String="") {
        this.orderStatus=orderStatus
        if(isClickOther){
           pageIndex=0
        }
        customerPresenter.customerSubList(
                "http://store-api.example/customerManager/storeList/",
                mSearchCondition, pageIndex + 1, 0,
                providerUserId, subCustomerAreaId, name , subCustomerCategoryOfSupplierId,
                begDate , endDate  , orderStatus , memberLevel, isShowDialog
        )
    }

    /**
     * Clears isClickOther, shows the total count in the title, records the server's page number,
     * then replaces the list on page 1 or appends and notifies only the new range. With 20 rows
     * shown and 20 more arriving on page 2, positionStart is 20 and itemCount 20, so rows 20 to 39
     * are inserted.
     */
    override fun customerSubListSuccess(pageDataBean: PageDataBean<CustomerBean>) {
      isClickOther=false
        val totalPage=pageDataBean.totalPage
        if (pageDataBean.dataCount > 0) {
            toolbar_left_title.text = "门店管理(" + pageDataBean.dataCount + ")"
        } else {
            toolbar_left_title.text = "门店管理"
        }
        pageIndex = pageDataBean.pageIndex
        if (pageIndex == 1) {
            list.clear()
        }
        val positionStart = list.size
        val itemCount = pageDataBean.list!!.size
        list.addAll(pageDataBean.list)

        if (pageIndex == 1) {
            (recycler).notifyDataSetChanged(totalPage,pageIndex)
        } else {
            (recycler).notifyItemRangeInserted(totalPage,pageIndex,positionStart, itemCount)
        }
    }

    /**
     * After an edit saved in SupplierAddActivity, the search text is cleared and page 1 reloads
     * with the current tab; filter criteria are kept.
     */
    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)
        when (type) {
            "NOTIFY_CUSTOMER_SUPPLIER_ADD" -> {
                filter_search.editText.setText("");
                mSearchCondition = "";
                pageIndex = 0
                loadList(orderStatus = orderStatus)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data==null){
            return
        }
        when(requestCode){
            // Filter page result; the keys mirror getBundle, with subCustomerCategoryId holding
            // the category id and subCustomerCategory its name.
            1 ->{
                val name = data.getStringExtra("name")
                val start = data.getStringExtra("start")
                val end = data.getStringExtra("end")
                val productSubCustomerId = data.getStringExtra("productSubCustomerId")
                val providerUserName = data.getStringExtra("providerUserName")
                val subCustomerAreaId = data.getStringExtra("subCustomerAreaId")
                val subCustomerAreaName = data.getStringExtra("subCustomerAreaName")
                val subCustomerCategory = data.getStringExtra("subCustomerCategoryId")
                val subCustomerCategoryName = data.getStringExtra("subCustomerCategory")
                val memberLevel = data.getStringExtra("memberLevel")
                // Positional arguments: the category name goes to category1 and the id to
                // subCustomerCategoryOfSupplierId1.
                reloadList(name, productSubCustomerId, providerUserName,subCustomerCategoryName, subCustomerCategory, start, end, subCustomerAreaId,
                        subCustomerAreaName, memberLevel)
            }
        }

    }

    /**
     * Copies only changed criteria, setting isClickOther for each change; a name is updated only
     * together with its id. The list reloads from page 1 only if something changed, so changing
     * memberLevel from empty to "2" reloads, while returning the same filters makes no request.
     */
    fun reloadList(
            name1: String = "",
            providerUserId1: String = "",
            providerUser1: String,
            category1: String,
            subCustomerCategoryOfSupplierId1: String = "",
            start1: String,
            end1: String,
            subCustomerAreaId1: String,
            subCustomerAreaName1: String,
            memberLevel1: String
    ) {

        if (this.name != name1) {
            isClickOther= true
            this.name = name1
        }

        if (this.providerUserId != providerUserId1) {
            isClickOther= true
            this.providerUserId = providerUserId1
            this.providerUserName= providerUser1
        }
        if (this.subCustomerCategoryOfSupplierId != subCustomerCategoryOfSupplierId1) {
            isClickOther= true
            this.subCustomerCategoryOfSupplierId = subCustomerCategoryOfSupplierId1
            this.category=category1
        }
        if (this.begDate!=start1) {
            isClickOther= true
            this.begDate=  start1
        }
        if (this.endDate != end1) {
            isClickOther= true
            this.endDate =  end1
        }

        if (this.subCustomerAreaId != subCustomerAreaId1) {
            isClickOther= true
            this.subCustomerAreaId =  subCustomerAreaId1
            this.subCustomerAreaName=subCustomerAreaName1
        }

        if (this.memberLevel!=memberLevel1) {
            isClickOther= true
            this.memberLevel =  memberLevel1
        }

        // The label colour is refreshed even when nothing changed.
        checkFilterTextColor()
        if(isClickOther){
            loadList(orderStatus=orderStatus)
        }

    }

    private fun checkFilterTextColor() {
        if(isFilterd()){
            toolbar_text.setTextColor(resources.getColor(R.color.colorRed))
        }else{
            toolbar_text.setTextColor(resources.getColor(R.color.label_text))
        }
    }

    /**
     * Dates count only when both ends are set, and the area is not considered; for example, a
     * start date alone leaves the label uncoloured.
     */
    fun isFilterd(): Boolean {
       return !TextUtils.isEmpty(name)
                ||!TextUtils.isEmpty(providerUserId)
                ||(!TextUtils.isEmpty(begDate)&&!TextUtils.isEmpty(endDate))
                ||!TextUtils.isEmpty(subCustomerCategoryOfSupplierId)
                ||!TextUtils.isEmpty(memberLevel)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
