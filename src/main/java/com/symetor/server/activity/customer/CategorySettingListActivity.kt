/*
 * Lists customer categories in a paged recycler, filtered by use status ("0" in use, "1" stopped)
 * and by optional search text. The visible icon holds the chosen status: iv_open visible means "0"
 * and iv_stop visible means "1". Every request goes through the presenter's list call.
 * customerManagerListSuccess takes the page number from the response, clears the list on page 1
 * and appends otherwise. Rows not marked default open CategoryEditActivity, and its
 * NOTIFY_BALANCE_ACCOUNT broadcast sets isClickOther so the next load starts over at page 1.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_category_setting.*

const val BUNDLE_CATEGORY_CODE = "code"
/**
 * These are the extra keys that CategoryEditActivity reads. The row edit click below writes the
 * same literal strings, so those literals and these values must change together.
 */
const val BUNDLE_CATEGORY_NAME = "name"
const val BUNDLE_CATEGORY_STATUS = "useStatus"
const val BUNDLE_CATEGORY_ID = "categoryId"

class CategorySettingListActivity : BaseActivity(), CustomerView {

    private val customerPresenter: CustomerPresenter = CustomerPresenter()
    /**
     * The adapter holds this list. Only customerManagerListSuccess changes it, and it then tells
     * the recycler which range changed.
     */
    private val list: ArrayList<CustomerBean> = ArrayList()

    /**
     * The NOTIFY_BALANCE_ACCOUNT receiver sets this flag. The next loadList consumes it by
     * resetting pageIndex to 0 before building the request.
     */
    private var isClickOther: Boolean = false
    /**
     * This is the last page number the server returned. loadList asks for pageIndex + 1, so 0
     * means the next request fetches page 1.
     */
    private var pageIndex = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_setting)
        toolbarStyle(3, "类别设置", "新增")
        initData()
        initListeners()
    }

    private fun initData() {
        val editText = filter_search.editText
        editText.hint = "编号/名称"

        tv_useStatus.text = "显示在用类别"

        // The first request asks for in-use categories ("0") with no search text and the
        // presenter's default paging.
        customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", useStatus = "0")
    }

    private fun initListeners() {
        constraintLayout0.visibility = View.VISIBLE
        // The right toolbar image opens the search panel and hides the default header.
        toolbar_right_img.setOnClickListener {
            constraintLayout.visibility = View.VISIBLE
            constraintLayout0.visibility = View.GONE
        }

        // Closing the search empties its text before calling search(), so the list returns to
        // every category of the current status.
        et_search_iv.setOnClickListener {
            filter_search.editText.setText("")

            constraintLayout.visibility = View.GONE
            constraintLayout0.visibility = View.VISIBLE

            search()
        }

        // Tapping the in-use icon switches to stopped ("1"). From then on iv_stop is the visible
        // icon, which search, loadList and the clear listener all read as status "1".
        iv_open.setOnClickListener {
            iv_open.visibility = View.GONE
            iv_stop.visibility = View.VISIBLE

            tv_useStatus.text = "显示停用类别"
            customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", useStatus = "1")
        }

        // This is the reverse switch, back to in-use ("0").
        iv_stop.setOnClickListener {
            iv_stop.visibility = View.GONE
            iv_open.visibility = View.VISIBLE

            tv_useStatus.text = "显示在用类别"
            customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", useStatus = "0")
        }

        //点击搜索
        filter_search_tv.setOnClickListener {
            filter_search.editText.hideKeyboard()

            search()
        }

        //搜索框的输入监听
        filter_search.editText.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the ACTION_DOWN of Enter runs a search and consumes the event. The matching
                // ACTION_UP and every other key return false and pass on.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    LogUtil_d("EditTextUtil", "OnKeyListener")


                    search()
                    return@OnKeyListener true
                }
            }
            false
        })

        //清空list 请求数据
        filter_search.setClearListener {
            // Clearing the box reloads the current status with no search text and no explicit
            // page.
            if(iv_open.visibility == View.VISIBLE){
                //显示在用
                customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", useStatus = "0")
            }else{
                //显示停用
                customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", useStatus = "1")
            }
        }

        //新增
        toolbar_text.setOnClickListener {
            // Adding a category passes empty name and code under the same keys the edit screen
            // uses.
            val bundle = Bundle()
            bundle.putString("name","")
            bundle.putString("code","")
            jumpNewPage(this, CategoryAddActivity::class.java, bundle)
        }
    }

    private fun search() {
        // The trimmed text is matched against code or name, together with whichever status icon is
        // showing.
        val classificationCode = filter_search.editText.text.toString().trim()
        filter_search.editText.hideKeyboard()
        if(iv_open.visibility == View.VISIBLE){
            //显示在用
           customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", classificationCode, "0")
        }else{
            //显示停用
           customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", classificationCode, "1")
       }
    }


    override fun doTimeTask() {
        customerPresenter.attachView(this)

        val mAdapter =
            object : CommonAdapter<CustomerBean>(this, R.layout.item_category, null, list) {
                override fun convert(holder: ViewHolder?, t: CustomerBean?, position: Int) {
                    val iv_edit: ImageView? = holder!!.getView(R.id.iv_edit) as ImageView?
                    val number2_tv: TextView? = holder.getView(R.id.number2_tv) as TextView?
                    val name2_tv: TextView? = holder.getView(R.id.name2_tv) as TextView?
                    val statu2_tv: TextView? = holder.getView(R.id.statu2_tv) as TextView?

                    number2_tv?.visibility = View.VISIBLE
                    name2_tv?.visibility = View.VISIBLE
                    statu2_tv?.visibility = View.VISIBLE

                    holder.setText(R.id.number2_tv, t?.code)
                    holder.setText(R.id.name2_tv, t?.name)

                    // Any useStatus other than "0", including null, is shown as stopped.
                    if (t?.useStatus == "0") {
                        holder.setText(R.id.statu2_tv, "在用")
                    } else {
                        holder.setText(R.id.statu2_tv, "停用")
                    }

                    // Rows whose isDefault is "0" hide the edit button. Any other value, null
                    // included, shows it.
                    if (t?.isDefault == "0") {
                        iv_edit?.visibility = View.GONE
                    } else {
                        iv_edit?.visibility = View.VISIBLE
                        iv_edit?.setOnClickListener {
                            val bundle = Bundle()
                            // These keys equal the BUNDLE_CATEGORY_* values that
                            // CategoryEditActivity reads.
                            bundle.putString("categoryId", t?.id)
                            bundle.putString("name", t?.name)
                            bundle.putString("code", t?.code)
                            bundle.putString("useStatus", t?.useStatus)
                            jumpNewPage(this@CategorySettingListActivity, CategoryEditActivity::class.java, bundle)
                        }
                    }
                }
            }

        recycler.recyclerView.layoutManager = GridLayoutManager(this, 1)
        recycler.recyclerView.addItemDecoration(
            SpaceGridLayoutDecoration(
                hasTop = false,
                hasBottom = false,
                hasRight = false
            )
        )
        // Load-more and the network-failure retry both call loadList, which requests the page
        // after the last one received.
        recycler.setAdapter(mAdapter, LoadMoreWrapper.OnLoadMoreListener {
            loadList()
        })
        recycler.changeLoadMoreViewBg(R.color.white)
        recycler.networkFail.setOnReloadListener {
            loadList()
        }
        recycler.setEnabled(true)
        recycler.setOnRefreshListener {
            // Resetting to 0 makes loadList request page 1, and the success handler then clears
            // the list before refilling it.
            pageIndex = 0
            loadList(isShowDialog = true)
        }

        loadList()
    }

    private fun loadList(isShowDialog: Boolean = true) {
        // When isClickOther is set, the next load restarts at page 1 whatever pageIndex holds.
        if (isClickOther) {
            pageIndex = 0
            isClickOther = false
        }
        // The current search text and the visible status icon apply to every page, so paging keeps
        // the active filter.
        val classificationCode = filter_search.editText.text.toString().trim()

        if(iv_open.visibility == View.VISIBLE){
            //显示在用
            customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", classificationCode, useStatus = "0", pageIndex = pageIndex + 1, isShowDialog = isShowDialog)
        }else{
            //显示停用
            customerPresenter.myCcustomerUserList("http://api.shop.example/subCustomerCategory/list", classificationCode, useStatus = "1", pageIndex = pageIndex + 1, isShowDialog = isShowDialog)
        }
    }

    override fun customerManagerListSuccess(pageDataBean: PageDataBean<CustomerBean>) {
        // The page number comes from the response, not from the request. A late page-1 reply
        // therefore still clears the list.
        pageIndex = pageDataBean.pageIndex
        if (pageIndex == 1) {
            list.clear()
        }
        // For example, with 40 rows already loaded, page 3 with 20 rows is reported as inserted at
        // 40 with a count of 20.
        val oldSize = list.size
        val pageSize = pageDataBean.list.size
        list.addAll(pageDataBean.list)
        // Page 1 redraws the whole list. Later pages report only the inserted range, with
        // totalPage passed so the recycler can tell when paging ends.
        if (pageIndex == 1) {
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            recycler.notifyItemRangeInserted(
                pageDataBean.totalPage,
                pageIndex,
                oldSize,
                pageSize
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        customerPresenter.detachView()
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
            "NOTIFY_BALANCE_ACCOUNT" -> {
                // The edit screen sends this after a successful save. Setting the flag makes the
                // reload below start again at page 1.
                isClickOther = true
                loadList()
            }
        }
    }

    }
