/*
 * Shows a paged, searchable list of suppliers and returns the one the user taps to the calling
 * screen as the result extras "productSupplierName" and "productSupplierId". Queries go through
 * ProductPresenter, which answers on proSupplierSuccess. That callback either replaces the list or
 * appends a page to it. The view is attached in doTimeTask before any request and detached in
 * onDestroy. The search text in et_search is shared: the load-more query reuses it, and each row
 * passes it to changeTextColor.
 */
package com.symetor.server.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.ProSupplier
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.changeTextColor

import kotlinx.android.synthetic.main.activity_supplier_list.*

class SupplierListActivity : BaseActivity(), ProductView {

    // Last page number reported by the server; load-more asks for pageIndex + 1.
    private var pageIndex = 0
    private val productPresenter = ProductPresenter()
    // Backing list owned by the adapter; filled only in proSupplierSuccess.
    private val list = arrayListOf<ProSupplier>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_list)
        toolbarStyle(0, "选择供货单位")
    }

    override fun doTimeTask() {
        // Attached before the first proSupplier call so that the presenter has a view to answer
        // to.
        productPresenter.attachView(this)

        initRecycler()

        // Only the key-down half of Enter starts a search; returning true consumes it so the
        // key-up is not handled again.
        findViewById<VelveVoEditText>(R.id.et_search).editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event!!.action == KeyEvent.ACTION_DOWN) {
                LogUtil_d("EditTextUtil", "OnKeyListener")
                search()
                true
            } else {
                false
            }
        }

        // Clearing the field reloads the list without a search term.
        findViewById<VelveVoEditText>(R.id.et_search).setClearListener(View.OnClickListener {
            productPresenter.proSupplier("http://appapi.supplier.example/select/customerSupplierList/")
        })

        productPresenter.proSupplier("http://appapi.supplier.example/select/customerSupplierList/")
    }

    private fun initRecycler() {
        // Each bound row captures its own ProSupplier, so a tap returns that row's name and id.
        val commonAdapter = object : CommonAdapter<ProSupplier>(this, R.layout.recycler_item_pro_brand, null, list) {
            override fun convert(holder: ViewHolder?, t: ProSupplier?, position: Int) {
                holder?.setText(R.id.item_code, t?.code)
                // Uses t!!.name!!, so a supplier with a null name throws here.
                changeTextColor(holder?.getView(R.id.item_name) as TextView, t!!.name!!, et_search.editText.text.toString().trim())

                holder?.setItemOnClickListener(View.OnClickListener {
                    val intent = Intent()
                    intent.putExtra("productSupplierName", t?.name)
                    intent.putExtra("productSupplierId", t?.id)
                    setResult(Activity.RESULT_OK, intent)
                    finishAndAnimation()
                })
            }
        }

        recycler.recyclerView.layoutManager = LinearLayoutManager(this)
        recycler.recyclerView.addItemDecoration(LineLinearLayoutDecoration(16f, 16f))
        recycler.setAdapter(commonAdapter, LoadMoreWrapper.OnLoadMoreListener {
            // Passes the current trimmed search text, so later pages keep the same filter; false
            // is the fourth argument of proSupplier.
            productPresenter.proSupplier("http://appapi.supplier.example/select/customerSupplierList/", et_search.editText.text.toString().trim(), pageIndex + 1, false)
        })
    }

    private fun search() {
        val productName = et_search.editText.text.toString().trim()
        et_search.editText.hideKeyboard()
        productPresenter.proSupplier("http://appapi.supplier.example/select/customerSupplierList/", productName)
    }

    // Page 1 replaces the list; any other page appends to it.
    override fun proSupplierSuccess(pageDataBean: PageDataBean<ProSupplier>) {
        pageIndex = pageDataBean.pageIndex
        if (pageIndex == 1) {
            list.clear()
        }

        // oldPosition is taken after a possible clear and before adding. For example, 20 rows plus
        // a page 2 of 20 gives an inserted range starting at 20 with count 20.
        val oldPosition = list.size
        val itemCount = pageDataBean.list.size

        list.addAll(pageDataBean.list)
        if (pageIndex == 1) {
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, oldPosition, itemCount)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops later presenter replies from reaching this finished activity.
        productPresenter.detachView()
    }
}
