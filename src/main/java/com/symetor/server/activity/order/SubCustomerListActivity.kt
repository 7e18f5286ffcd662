/*
 * Shows a paged, searchable list of sub-customers loaded through ProductPresenter and returns the
 * chosen one to the caller. onCreate picks the endpoint from a stored flag. doTimeTask attaches
 * the presenter, builds the recycler and sends the first request. Searching, clearing and
 * load-more all request through that same url. Results arrive in proSubCustomerSuccess, which
 * fills the list the adapter shows, and tapping a row returns its name and id with RESULT_OK.
 */
package com.symetor.server.activity.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.ProSupplier
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.getSharedPreBoolean
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.changeTextColor
import kotlinx.android.synthetic.main.activity_supplier_list.*

class SubCustomerListActivity : BaseActivity(), ProductView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_list)
        toolbarStyle(0, "选择订货单位")
        // The seller endpoint is used when the stored flag is true; url has to be set here because
        // every request made from doTimeTask reads it.
        url = if (isFromMainOtherActivity) {
            "http://appapi.example/select/seller/subcustomerList"
        } else "http://appapi.example/select/subcustomerList/"
    }

    override fun doTimeTask() {
        // The view is attached before any request is sent so that results reach
        // proSubCustomerSuccess; onDestroy detaches it again.
        productPresenter.attachView(this)
        initRecycler()
        //监听软键盘
        et_search.editText.setOnKeyListener { view, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent!!.action == KeyEvent.ACTION_DOWN) {
                LogUtil_d("EditTextUtil", "OnKeyListener")
                search()
                true
            } else {
                false
            }
        }
        //点击清除键
        et_search.setClearListener(View.OnClickListener {
            // Clearing requests again with the url alone, without passing any search key.
            productPresenter.proSubCustomer(url)
        })
        productPresenter.proSubCustomer(url)
    }

    private fun initRecycler() {
        // The adapter shares the same list instance that proSubCustomerSuccess clears and fills,
        // so that list must not be reassigned.
        val adapter = SubCustomerAdapter(this, R.layout.recycler_item_pro_brand, null, list)
        val linearLayoutManager = LinearLayoutManager(this)
        recycler.recyclerView.layoutManager = linearLayoutManager
        recycler.recyclerView.addItemDecoration(LineLinearLayoutDecoration(16f, 16f))
        recycler.setAdapter(adapter, LoadMoreWrapper.OnLoadMoreListener {
            // Load-more asks for the page after the last one received, with the current trimmed
            // key and no dialog; after page 2 arrives it requests page 3.
            productPresenter.proSubCustomer(url, et_search.editText.text.toString().trim(), pageIndex + 1, isShowDialog = false)
        })
    }

    inner class SubCustomerAdapter(
            context: Context,
            layoutId: Int,
            loader: ImageLoader?,
            list: MutableList<ProSupplier>) : CommonAdapter<ProSupplier>(context, layoutId, loader, list) {
        override fun convert(holder: ViewHolder?, t: ProSupplier?, position: Int) {
            holder?.setText(R.id.item_code, t?.code)
            // The search text is read when the row is bound, so each row uses whatever text is in
            // the box at that moment.
            changeTextColor(holder?.getView(R.id.item_name) as TextView, t?.name!!, et_search.editText.text.toString().trim())
            holder?.setItemOnClickListener(View.OnClickListener {
                val intent = Intent()
                intent.putExtra("productSubCustomerName", t?.name)
                intent.putExtra("productSubCustomerId", t?.id)
                // The caller gets the name and id as the extras productSubCustomerName and
                // productSubCustomerId.
                setResult(RESULT_OK, intent)
                finishAndAnimation()
            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        productPresenter.detachView()
    }


    private fun search() {
        val key = et_search.editText.text.toString().trim()
        et_search.editText.hideKeyboard()
        productPresenter.proSubCustomer(url, key)
    }

    private var pageIndex = 0
    private val productPresenter = ProductPresenter()
    private val list: MutableList<ProSupplier> = java.util.ArrayList()
    private var url = ""
    // This value is read once, when the activity is constructed, before onCreate runs.
    private var isFromMainOtherActivity = getSharedPreBoolean("isFromMainOtherActivity", false)

    override fun proSubCustomerSuccess(pageDataBean: PageDataBean<ProSupplier>) {
        pageIndex = pageDataBean.pageIndex
        // Page 1 is a fresh load, so the old rows are dropped and the whole list is refreshed.
        if (pageIndex == 1) {
            list.clear()
        }
        // Later pages are appended; with 20 rows held and 10 new ones, positionStart is 20 and
        // itemCount is 10, so rows 20 to 29 are inserted.
        val positionStart = list.size
        val itemCount = pageDataBean.list.size
        list.addAll(pageDataBean.list)
        if (pageIndex == 1) {
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, positionStart, itemCount)
        }
    }

}
