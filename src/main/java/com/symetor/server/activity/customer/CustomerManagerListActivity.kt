/*
 * Shows a paged, searchable list of customer staff and opens CustomerManagerActivity to view one,
 * or to add one with an empty id. Requests go through CustomerPresenter with the trimmed search
 * text, and results come back through customerManagerListSuccess, which fills the shared list that
 * the adapter in doTimeTask draws. pageIndex holds the last page the server reported: loadList
 * asks for the next one, pull-to-refresh resets it to 0, and a NOTIFY_CUSTOMER_MANAGER message in
 * receive sets isClickOther so the next load restarts at page 1. The presenter is attached in
 * doTimeTask and detached in onDestroy.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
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

/**
 * Bundle key for the customer id given to CustomerManagerActivity; the toolbar add action puts an
 * empty string here, and a row click puts that row's id.
 */
const val BUNDLE_CUSTOMER_ID = "id"

class CustomerManagerListActivity : BaseActivity(), CustomerView {

    private val customerPresenter = CustomerPresenter()
    private val list = ArrayList<CustomerBean>()
    /**
     * Last page number reported by the server; 0 means nothing is loaded yet, so loadList's
     * pageIndex + 1 asks for page 1.
     */
    private var pageIndex = 0
    /**
     * Set by receive so that the next loadList starts again from page 1; loadList clears it once
     * it has used it.
     */
    private var isClickOther = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_customer_manager_list)

        toolbarStyle(6, "", "新增", "客户人员管理")

        findViewById<TextView>(R.id.toolbar_text).visibility = View.GONE

        initData()

        initListeners()
    }

    private fun initData() {
        findViewById<VelveVoEditText>(R.id.filter_search).editText.hint = "所属客户/客户人员姓名/手机号"

        findViewById<LinearLayout>(R.id.ll_con).visibility = View.GONE
    }

    private fun initListeners() {
        // Shows the search panel, made of ll_con and constraintLayout, which initData hides at
        // start.
        findViewById<ImageView>(R.id.toolbar_right_img).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                findViewById<LinearLayout>(R.id.ll_con).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.VISIBLE
            }
        })

        // Closing the search panel also empties the keyword and runs search again, so the list no
        // longer stays filtered by text that can no longer be seen.
        findViewById<ImageView>(R.id.et_search_iv).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                findViewById<LinearLayout>(R.id.ll_con).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
                findViewById<VelveVoEditText>(R.id.filter_search).editText.setText("")
                search()
            }
        })

        findViewById<VelveVoEditText>(R.id.filter_search).editText.setOnKeyListener(object : View.OnKeyListener{
            // Only the key-down of Enter is consumed, so a search runs once per press; the key-up
            // and all other keys return false and reach the edit text as usual.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean  {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {// 回车键
                    if (event!!.action == KeyEvent.ACTION_DOWN) {// 按下键盘时
                        LogUtil_d("EditTextUtil", "OnKeyListener");
                        search();
                        return true;
                    }
                }
                return false
            }
        })

        // After the field is cleared, the list is requested again with the now-empty keyword.
        findViewById<VelveVoEditText>(R.id.filter_search).setClearListener(object : OnClickListener{
            override fun onClick(v: View?) {
                search()
            }
        })

        findViewById<TextView>(R.id.filter_search_tv).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                findViewById<VelveVoEditText>(R.id.filter_search).editText.hideKeyboard()
                search()
            }
        })

        // An empty id is what this screen sends when the add action is used rather than a row.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()

                bundle.putString(BUNDLE_CUSTOMER_ID, "")

                jumpNewPage(this@CustomerManagerListActivity, CustomerManagerActivity::class.java, bundle)
            }
        })
    }

    /**
     * No page number is passed here, so whether the list is replaced or appended depends on the
     * pageIndex that customerManagerListSuccess receives in the response.
     */
    private fun search() {
        val searchText = findViewById<VelveVoEditText>(R.id.filter_search).editText.text.toString().trim()

        findViewById<VelveVoEditText>(R.id.filter_search).editText.hideKeyboard()

        customerPresenter.customerUserList("http://appapi.example/customerManager/customerUsers/", searchText)
    }


    override fun doTimeTask() {
        customerPresenter.attachView(this)

        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set once here
        // to the drawable's minimum size; every row shares this one instance.
        val drawable = resources.getDrawable(R.mipmap.member_logo);
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);

        val headAdapter = object : CommonAdapter<CustomerBean>(this, R.layout.recycler_item_customer_manager_list, null, list) {

            override fun convert(holder: ViewHolder?, customerBean: CustomerBean?, position: Int) {
                holder!!.setText(R.id.customer_username, customerBean?.name)
                holder.setText(R.id.customer_company, customerBean?.customerName)

                val textView = holder.getView(R.id.customer_company) as TextView
                // Only a memberLevel of exactly "2" shows the icon at the right end of the company
                // text. The else branch clears it because row views are reused, and otherwise a
                // recycled row would keep the icon from an earlier item.
                if (!customerBean!!.memberLevel.isNullOrEmpty() && customerBean.memberLevel == "2") {
                    textView.setCompoundDrawables(null, null, drawable, null)
                } else {
                    textView.setCompoundDrawables(null, null, null, null)
                }


                holder.setText(R.id.customer_telphone, customerBean.mobilePhone)

                // The listener captures this row's bean, so a tap opens the detail screen with
                // that customer's id.
                holder.setItemOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()

                        bundle.putString(BUNDLE_CUSTOMER_ID, customerBean?.id)

                        jumpNewPage(this@CustomerManagerListActivity, CustomerManagerActivity::class.java, bundle)
                    }

                })
            }
        }

        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.layoutManager = GridLayoutManager(this, 1)
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(SpaceGridLayoutDecoration(0f, false, false, false, false))

        // Load-more asks for pageIndex + 1 without a progress dialog; for example, after page 2
        // has loaded it requests page 3.
        findViewById<VelveVoRecyclerView>(R.id.recycler).setAdapter(headAdapter, object : LoadMoreWrapper.OnLoadMoreListener{
            override fun onLoadMoreRequested() {
                loadList(false)
            }
        })
        //        设置 自动加载更多的loadMoreView的 背景色
        findViewById<VelveVoRecyclerView>(R.id.recycler).changeLoadMoreViewBg(R.color.white)

        // 网络错误监听事件
        findViewById<VelveVoRecyclerView>(R.id.recycler).networkFail.setOnReloadListener(object : OnClickListener{
            // Reload after a network error repeats the request for the next page, with the dialog
            // shown.
            override fun onClick(v: View?) {
                loadList()
            }
        })
//        设置下拉刷新是否可用
        findViewById<VelveVoRecyclerView>(R.id.recycler).isEnabled = true
//        下拉刷新监听
        findViewById<VelveVoRecyclerView>(R.id.recycler).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Resetting to 0 makes loadList ask for page 1, and a page-1 result clears the
                // list before adding to it.
                pageIndex = 0
                loadList(false)
            }
        })

        loadList()
    }

    /**
     * Requests page pageIndex + 1 using the current trimmed search text. If receive has set
     * isClickOther, pageIndex is first reset to 0 so the request is for page 1. isShowDialog is
     * passed straight on to the presenter.
     */
    private fun loadList(isShowDialog: Boolean = true) {
        if (isClickOther) {
            pageIndex = 0
            isClickOther = false
        }

        customerPresenter.customerUserList("http://appapi.example/customerManager/customerUsers/", findViewById<VelveVoEditText>(R.id.filter_search).editText.text.toString().trim(), pageIndex + 1, isShowDialog = isShowDialog)
    }

    /**
     * The title shows the total count only when it is above 0, for example "客户人员管理(42)".
     */
    override fun customerManagerListSuccess(pageDataBean: PageDataBean<CustomerBean>) {
        if (pageDataBean.dataCount > 0) {
            findViewById<TextView>(R.id.toolbar_left_title).text = "客户人员管理(" + pageDataBean.dataCount + ")"
        } else {
            findViewById<TextView>(R.id.toolbar_left_title).text = "客户人员管理"
        }
        // The page number is taken from the response rather than counted locally, so the next
        // load-more asks for the page after the one the server actually returned.
        pageIndex = pageDataBean.pageIndex

        if (pageIndex == 1) {
            list.clear()
        }

        // Starting position and count of the new rows: if 20 rows are shown and page 3 brings 10,
        // the rows are inserted at 20 with a count of 10. On page 1 the list was just cleared, so
        // the whole set is redrawn instead.
        val positionStart = list.size
        val itemCount = pageDataBean.list.size
        list.addAll(pageDataBean.list)

        if (pageIndex == 1) {
            findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            findViewById<VelveVoRecyclerView>(R.id.recycler).notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, positionStart, itemCount)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the view attached in doTimeTask.
        customerPresenter.detachView()
    }

    /**
     * A NOTIFY_CUSTOMER_MANAGER message reloads from page 1 with the dialog shown; all other types
     * only reach the base class.
     */
    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)

        when (type) {
            "NOTIFY_CUSTOMER_MANAGER" -> {
                isClickOther = true
                loadList()
            }
        }
    }
}
