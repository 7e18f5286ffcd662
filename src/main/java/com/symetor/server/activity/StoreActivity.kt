/*
 * Shows a paged, searchable list of supply units and lets the user pick one, which is then sent to
 * the server before moving on to a main screen. Both presenters are attached in doTimeTask before
 * any request and detached in onDestroy. Their callbacks all write into the shared list and
 * pageIndex, then notify the recycler. Picking an item goes through selectDeptPresenter, and only
 * selectDeptSuccess closes the screen.
 */
package com.symetor.server.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.business.common.DeptBean
import com.velvevo.business.common.DeptListPresenter
import com.velvevo.business.common.DeptListView
import com.velvevo.business.common.SelectDeptPresenter
import com.velvevo.business.common.SelectDeptView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.jumpNewPageAndFinish
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.main.MainActivity
import com.symetor.server.activity.main.MainOtherActivity
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_store.*

class StoreActivity : BaseActivity(), DeptListView, SelectDeptView {

    // Serves first-page loads, searches and load-more; its results come back through the
    // DeptListView callbacks in this class.
    private val deptListPresenter = DeptListPresenter()
    // Posts the chosen unit; on success the server reply arrives in selectDeptSuccess.
    private val selectDeptPresenter = SelectDeptPresenter()

    // Page number of the last page shown; load-more asks for pageIndex + 1, so after page 2 is
    // shown the next request sends "3".
    var pageIndex = 1
    // The adapter is built on this exact instance, so callbacks must change it in place and then
    // notify the recycler; assigning a new list would leave the adapter showing stale data.
    val list = ArrayList<DeptBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)

        toolbarStyle(0, "选择供货单位", "", "", false)
    }

    override fun doTimeTask() {
        // Attaching must come before the deptList call at the end of this method.
        deptListPresenter.attachView(this)
        selectDeptPresenter.attachView(this)

        initRecycler()

        //editTextUtil
        et_search.editText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                //当为ENTER()回车件时
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Only the key-down half of an Enter press searches, so a single press does
                    // not run two searches.
                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                        LogUtil_d("EditTextUtil", "OnKeyListener")
                        search()
                        return true
                    }
                }
                // Other keys are not consumed, so normal typing still reaches the field.
                return false
            }
        })
        // Clearing the field reloads the unfiltered list rather than searching for an empty
        // string.
        et_search.setClearListener {
            deptListPresenter.deptList("http://api.example/user/supplierList/")
        }

        deptListPresenter.deptList("http://api.example/user/supplierList/")
    }

    private fun initRecycler() {

        val commonAdapter = object : CommonAdapter<DeptBean>(this, R.layout.recycler_item_store
                , null
                , list) {
            override fun convert(holder: ViewHolder?, t: DeptBean?, position: Int) {
                //编码 供货单位名字
                holder?.setText(R.id.item_code, t?.code)
                holder?.setText(R.id.item_name, t?.name)

                //item onclick
                holder?.setItemOnClickListener {
                    // RESULT_OK marks a selection; leaving by back sets 1 instead.
                    setResult(Activity.RESULT_OK)
                    // Sends the tapped item's id; the page stays open until the request succeeds.
                    selectDeptPresenter.highProfileSelectDept("http://api.example/user/selectSupplier/", list[position].id)
                }
            }
        }

        recycler.recyclerView.layoutManager = LinearLayoutManager(this)
        recycler.recyclerView.addItemDecoration(LineLinearLayoutDecoration(16f, 16f))
        recycler.setAdapter(commonAdapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Sends the current trimmed search text, so extra pages follow the active filter.
                deptListPresenter.loadMore("http://api.example/user/supplierList/", (et_search.editText.text.toString()).trim(), (pageIndex + 1).toString())
            }
        })
        recycler.networkFail.setOnReloadListener(
                View.OnClickListener {
                    // The retry button after a network failure reloads the unfiltered list.
                    deptListPresenter.deptList("http://api.example/user/supplierList/")
                }
        )
    }

    // Trims the typed text and hides the keyboard, then sends a filtered query whose result
    // arrives in searchSuccess.
    private fun search() {
        val trim = et_search.editText.text.toString().trim()

        et_search.editText.hideKeyboard()

        deptListPresenter.search("http://api.example/user/supplierList/", trim)
    }

    //获取供货单位列表 成功
    override fun deptListSuccess(data: PageDataBean<DeptBean>) {
        // A full load replaces everything shown and resets pageIndex to the page the server
        // returned.
        list.clear()
        list.addAll(data.list)
        pageIndex = data.pageIndex

        recycler.notifyDataSetChanged(data.totalPage, data.pageIndex)
    }

    //获取供货单位列表 失败
    override fun deptListFailure() {
        recycler.failure(false)
    }

    //搜索供货单位列表 成功
    override fun searchSuccess(data: PageDataBean<DeptBean>) {
        list.clear()
        list.addAll(data.list)
        // The list is cleared first, so an empty result shows an empty list plus a toast.
        if (data.list.isEmpty()) {
            showToast("没有搜索到可以匹配的内容！")
        }
        pageIndex = data.pageIndex

        recycler.notifyDataSetChanged(data.totalPage, data.pageIndex)
    }

    //加载成功
    override fun loadSuccess(data: PageDataBean<DeptBean>) {
        // An empty page leaves the list and pageIndex unchanged. Otherwise, with 20 items shown
        // and 10 arriving, the insert starts at 20 with a count of 10.
        if (data.list.isNotEmpty()) {

            val positionStart: Int = list.size
            val itemCount: Int = data.list.size

            list.addAll(data.list)
            pageIndex = data.pageIndex
            recycler.notifyItemRangeInserted(data.totalPage, data.pageIndex, positionStart, itemCount)
        }
    }

    //加载更多失败
    override fun loadFail() {
        recycler.failure(false)
    }

    //高频单位选择 成功
    override fun selectDeptSuccess() {

        // A stored "1" leads to MainActivity, passing on this screen's extras or an empty Bundle.
        // Any other value, including the default "", leads to MainOtherActivity. Each branch sends
        // its own broadcast name.
        if ("1" == getSharedPreString("SP_STORE_IS_SERVICE", "")) {
            notifyReceivers("change_store")
            jumpNewPageAndFinish(this@StoreActivity, MainActivity::class.java, if (intent.extras != null) intent.extras else Bundle())
        } else {
            notifyReceivers("change_store_other")
            jumpNewPageAndFinish(this@StoreActivity, MainOtherActivity::class.java)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back runs clickBack to set result 1, then still falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack()
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun clickBack() {
        setResult(1)

        super.clickBack()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs the attach calls made in doTimeTask.
        deptListPresenter.detachView()
        selectDeptPresenter.detachView()
    }
}
