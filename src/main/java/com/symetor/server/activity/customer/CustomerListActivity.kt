/*
 * Shows a paged, searchable list of stores (customers) and opens a detail screen for the one
 * tapped. The search field, the clear button, pull-to-refresh, load-more and the
 * "NOTIFY_CUSTOMER_ADD" broadcast all request data through CustomerPresenter. Results come back in
 * customerListSuccess, which fills the list shared with the adapter. The adapter, the refresh
 * listener and the first load are only set up in doTimeTask, which also attaches this activity to
 * the presenter as its view.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_customer_list.*

class CustomerListActivity : BaseActivity(), CustomerView {

    private val customerPresenter = CustomerPresenter()
    // Kept after a search so later page loads use the same filter; cleared back to empty to list
    // everything.
    private var mSearchCondition: String = ""
    // Number of the last page received, taken from the response; 0 means nothing is loaded, so the
    // next request asks for page 1.
    private var pageIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_list)
        toolbarStyle(
            5,
            leftTitle = "门店信息管理"
        )
        initData()
        initListeners()
    }

    private fun initData() {
        toolbar_text.visibility = View.GONE
        filter_search.editText.hint = "门店名称/手机"
    }

    private fun initListeners() {

        // Only the ACTION_DOWN of Enter is consumed, so one key press runs one search; every other
        // key returns false and types as normal.
        filter_search.editText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    LogUtil_d("EditTextUtil", "OnKeyListener")
                    search()
                    return@setOnKeyListener true
                }
            }
            false
        }

        filter_search.setClearListener(View.OnClickListener {
            mSearchCondition = ""
            customerPresenter.customerList("https://api.store.example/customerManager/list/")
        })

        toolbar_right_img.setOnClickListener {
            constraintLayout.visibility = View.VISIBLE
        }
        // Closes the search panel and searches with the emptied field, so the full list comes
        // back.
        et_search_iv.setOnClickListener {
            constraintLayout.visibility = View.GONE
            filter_search.editText.setText("")
            search()
        }

    }

    private fun search() {
        // The trimmed text becomes the condition that later load-more requests reuse.
        mSearchCondition = filter_search.editText.text.toString().trim()
        filter_search.editText.hideKeyboard()
        customerPresenter.customerList("https://api.store.example/customerManager/list/", mSearchCondition)
    }

    // The adapter holds this same list, so customerListSuccess changes the rows by changing it and
    // then notifying the recycler.
    private val list: MutableList<CustomerBean> = mutableListOf()

    override fun doTimeTask() {
        customerPresenter.attachView(this)

        val adapter =
            object : CommonAdapter<CustomerBean>(this, R.layout.recycler_item_customer_list, null, list) {
                override fun convert(
                    holde: ViewHolder?,
                    customerBean: CustomerBean?,
                    position: Int
                ) {
                    val textView = holde?.getView<TextView>(R.id.customer_status)

                    holde!!.setText(R.id.customer_name, customerBean?.customerName)
                    holde.setText(R.id.customer_username, customerBean?.contactorName)
                    holde.setText(R.id.customer_telphone, customerBean?.mobilePhone)
                    holde.setText(R.id.customer_address, customerBean?.customerAddress)

                    // Only status "0" shows the status label; any other value, or null, hides it,
                    // so a recycled row never keeps a stale label.
                    if ("0" == customerBean?.status) {
                        textView?.visibility = View.VISIBLE
                    } else {
                        textView?.visibility = View.GONE
                    }

                    holde.setItemOnClickListener(View.OnClickListener {
                        // A row with a null or empty id does nothing when tapped.
                        if (customerBean?.id.isNullOrEmpty())
                            return@OnClickListener
                        val bundle = Bundle()
                        bundle.putString("id", customerBean?.id)
                        bundle.putString(BUNDLE_CUSTOMER_STATUS, customerBean?.status)
                        jumpNewPage(
                            this@CustomerListActivity,
                            StoreAddActivity::class.java,
                            bundle
                        )
                    })

                }
            }
        recycler.recyclerView.layoutManager = GridLayoutManager(this, 1)
        recycler.recyclerView.addItemDecoration(
            SpaceGridLayoutDecoration(hasLeft = false, hasTop = false, hasBottom = false)
        )
        // Load-more passes false, so paging requests show no dialog; the first load and refresh
        // use the default, true.
        recycler.setAdapter(adapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadList(false)
            }
        })
        recycler.changeLoadMoreViewBg(R.color.white)
        recycler.isEnabled = true
        recycler.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // Resetting to 0 makes loadList ask for page 1, whose result then replaces the list.
            pageIndex = 0
            loadList()
        })


        loadList()
    }

    private fun loadList(isShowDialog: Boolean = true) {
        // Asks for the page after the last one received: once page 2 is loaded, pageIndex is 2 and
        // this requests page 3.
        customerPresenter.customerList(
            "https://api.store.example/customerManager/list/",
            mSearchCondition,
            pageIndex + 1,
            isShowDialog = isShowDialog
        )
    }

    override fun customerListSuccess(pageDataBean: PageDataBean<CustomerBean>) {
        // The title shows the total only when it is positive, for example "门店信息管理(12)".
        if (pageDataBean.dataCount > 0) {
            toolbar_left_title.text = "门店信息管理(${pageDataBean.dataCount})"
        } else {
            toolbar_left_title.text = "门店信息管理"
        }

        pageIndex = pageDataBean.pageIndex
        // Page 1 replaces the list; any later page is appended.
        if (pageIndex == 1) {
            list.clear()
        }
        // The insert starts at the old size: with 20 rows and 20 new ones, positionStart is 20 and
        // itemCount is 20.
        val positionStart: Int = list.size
        val itemCount = pageDataBean.list.size
        list.addAll(pageDataBean.list)

        if (pageIndex == 1)
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        else
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, positionStart, itemCount)
    }

    override fun receive(
        type: String,
        list: List<String>?,
        orderQty: String,
        index: Int,
        any: Any?
    ) {
        super.receive(type, list, orderQty, index, any)
        when (type) {
            "NOTIFY_CUSTOMER_ADD" -> {
                filter_search.editText.setText("")
                mSearchCondition = ""
                // Another screen reports an added store, so the filter is cleared and the list is
                // fetched again unfiltered.
                customerPresenter.customerList("https://api.store.example/customerManager/list/")
            }
        }
    }
}
