/*
 * Lists the staff of the user's own unit, with paging, keyword search and a toggle between staff
 * in use only (useStatus "0") and all staff, and opens MyCusMngAddActivity to add or edit a
 * person. The toggle state is kept only in whether iv_open is visible: search, loadList and the
 * clear listener read that visibility to decide whether to send useStatus "0". Results arrive in
 * customerManagerListSuccess, which replaces or extends the shared list based on the page number
 * the server reports. A NOTIFY_BALANCE_ACCOUNT message sets isClickOther so the next load restarts
 * at page 1.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_customer_manager_list.*

const val BUNDLE_MY_CUSTOMER_ID = "id"
/**
 * Bundle key for the admin value passed to MyCusMngAddActivity: the row's admin field, or an empty
 * string when adding.
 */
const val BUNDLE_MY_CUSTOMER_ADMIN = "admin"

/**
 * 本单位人员管理
 */
class MyCusMngListActivity : BaseActivity(),CustomerView {
    private val customerPresenter = CustomerPresenter()
    private var pageIndex = 0
    private val list = ArrayList<CustomerBean>()
    /**
     * Set by receive; the next loadList sees it, resets pageIndex to 0 and clears it.
     */
    private var isClickOther= false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_manager_list)
        toolbarStyle(6, leftTitle = "本单位人员管理",text = "新增")
        initData()
        initListeners()
    }

    private fun initData() {
        val editText = filter_search.editText
        editText.hint = "本单位人员姓名/手机号"
        // The add action stays visible only when the stored "admin" preference is exactly "1"; a
        // missing preference falls back to "" and hides it.
        if (getSharedPreString("admin", "") != "1") {
            toolbar_text.visibility = View.GONE
        }
        // The first request asks only for staff in use, through useStatus "0".
        customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/", useStatus = "0")
    }

    private fun initListeners() {
        // constraintLayout0 and constraintLayout are shown one at a time: the right image switches
        // to constraintLayout, and et_search_iv switches back.
        constraintLayout0.visibility = View.VISIBLE
        toolbar_right_img.setOnClickListener {
            constraintLayout.visibility = View.VISIBLE
            constraintLayout0.visibility = View.GONE

        }
        et_search_iv.setOnClickListener {
            filter_search.editText.setText("")
            constraintLayout.visibility = View.GONE
            constraintLayout0.visibility = View.VISIBLE
            search()
        }
        //点击人员状态切换开
        iv_open.setOnClickListener {
            iv_open.visibility = View.GONE
            iv_stop.visibility = View.VISIBLE
            tv_useStatus.text = "显示全部人员"
            customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/")
        }
        //点击人员状态切换关
        iv_stop.setOnClickListener {
            iv_stop.visibility = View.GONE
            iv_open.visibility = View.VISIBLE
            tv_useStatus.text = "显示在用人员"
            customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/", useStatus = "0")
        }
        //点击搜索按钮
        filter_search_tv.setOnClickListener {
            filter_search.editText.hideKeyboard()
            search()
        }
        //输入框增加回车搜索
        filter_search.editText.setOnKeyListener { _, keyCode, event ->
            //修改回车键功能
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN){
                    LogUtil_d("EditTextUtil","OnKeyListener")
                    search()
                    return@setOnKeyListener true
                }
            }
            false
        }
        // 清除输入后按当前人员状态重新加载
        filter_search.setClearListener(View.OnClickListener {
            if(iv_open.visibility == View.VISIBLE) {
                customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/", useStatus = "0")
            }else{
                customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/")
            }
        })
        // Opens the add screen with an empty id and an empty admin value, under the same keys a
        // row click uses.
        toolbar_text.setOnClickListener() {
            val bundle = Bundle()
            bundle.putString("id", "")
            bundle.putString("admin","")
            jumpNewPage(this, MyCusMngAddActivity::class.java, bundle)
        }
    }

    /**
     * Sends the keyword with the current toggle filter but no page number, so the page in the
     * response decides whether the list is replaced or appended.
     */
    private fun search() {
        val key = filter_search.editText.text.toString().orEmpty().trim()
        filter_search.editText.hideKeyboard()
        if(iv_open.visibility == View.VISIBLE) {
            customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/", key, "0")
        }else{
            customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/", key)
        }
    }

    override fun doTimeTask() {
        customerPresenter.attachView(this)
        val adapter = object : CommonAdapter<CustomerBean>(this@MyCusMngListActivity, R.layout.recycler_item_my_customer_list, null, list) {
            override fun convert(holder: ViewHolder?, bean: CustomerBean?, position: Int) {
                holder!!.setText(R.id.customer_name_tv, bean?.name)
                holder.setText(R.id.customer_telphone, bean?.mobilePhone)
                // Each row passes its own id and admin value to MyCusMngAddActivity.
                holder.setItemOnClickListener(View.OnClickListener {
                    val bundle = Bundle()
                    bundle.putString("id", bean?.id)
                    bundle.putString("admin", bean?.admin)
                    jumpNewPage(this@MyCusMngListActivity, MyCusMngAddActivity::class.java, bundle)
                })
            }
        }
        this.recycler.recyclerView.layoutManager = GridLayoutManager(this@MyCusMngListActivity, 1)
        this.recycler.recyclerView.addItemDecoration(SpaceGridLayoutDecoration(hasTop = false, hasBottom = false, hasRight = false))
        this.recycler.setAdapter(adapter) {
            //加载更多
            loadList(false)
        }
        //配置加载更多视图背景颜色
        this.recycler.changeLoadMoreViewBg(R.color.white)

        //网络请求失败重新加载
        this.recycler.networkFail.setOnReloadListener(View.OnClickListener {
            loadList()
        })

        //配置下拉刷新
        this.recycler.isEnabled = true
        // Pull-to-refresh resets to page 1 and shows the dialog, unlike load-more, which passes
        // false.
        this.recycler.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            //下拉刷新
            pageIndex = 0
            loadList(true)
        })
        loadList()
    }
    private fun loadList(isShowDialog: Boolean = true) {
        // The broadcast below sets this so the next loadList asks for page 1; it is then cleared.
        if (isClickOther) {
            pageIndex = 0
            isClickOther = false
        }
        val key = filter_search.editText.text.toString().trim()
        if(iv_open.visibility == View.VISIBLE) {
            // The request uses the same page rule as the refresh above: after page 2 has loaded it
            // asks for page 3, and after a reset it asks for page 1.
            customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/", key, useStatus = "0", pageIndex = pageIndex + 1, isShowDialog = isShowDialog)
        }else{
            customerPresenter.myCcustomerUserList("http://appapi.backend.example/user/list/", key, pageIndex = pageIndex + 1, isShowDialog = isShowDialog)
        }
    }

    /**
     * Same merge rule as the other list screen: a page-1 response clears the list and redraws
     * everything. A later page is appended, and only its range is inserted, starting at the old
     * size; for example, 15 rows plus 15 new ones are inserted at 15 with a count of 15.
     */
    override fun customerManagerListSuccess(pageDataBean: PageDataBean<CustomerBean>) {
        if (pageDataBean.dataCount > 0) {
            toolbar_left_title.text = "本单位人员管理(${pageDataBean.dataCount})"
        } else {
            toolbar_left_title.text = "本单位人员管理"
        }
        this.pageIndex = pageDataBean.pageIndex
        if (this.pageIndex == 1) {
            list.clear()
        }
        val preIndex = list.size
        val newDatas = pageDataBean.list
        val dataSize = newDatas.size
        this.list.addAll(newDatas)
        //刷新列表，totalPage 总页数；pageIndex 当前页，从 1 开始；
        if (this.pageIndex == 1) {
            recycler.notifyDataSetChanged(pageDataBean.totalPage, this.pageIndex)
        } else {
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, this.pageIndex, preIndex, dataSize)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        customerPresenter.detachView()
    }
    /**
     * Only NOTIFY_BALANCE_ACCOUNT triggers a reload from page 1; every other type is left to the
     * base class.
     */
    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)
        when(type){
            "NOTIFY_BALANCE_ACCOUNT" -> {
                isClickOther = true
                loadList()
            }
        }
    }
}
