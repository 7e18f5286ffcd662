/*
 * Shows a searchable, paged list of product brands and returns the tapped brand's name and id as
 * an OK result. doTimeTask attaches the presenter, builds the adapter over the shared list, wires
 * Enter-key search and the clear button, then requests the first page. proBrandSuccess fills list
 * and pageIndex, and the load-more listener reads pageIndex to ask for the next page.
 */
package com.symetor.server.activity

import android.app.Activity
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
import com.velvevo.ccb.server.ProBrandBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.hideKeyboard
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.changeTextColor
import kotlinx.android.synthetic.main.activity_pro_brand.*

class ProBrandActivity : BaseActivity(), ProductView {
    // Page number from the last successful response; it stays 0 until one arrives, so a load-more
    // before then asks for page 1.
    private var pageIndex = 0
    private val productPresenter = ProductPresenter()
    // Backing list shared with the adapter and changed in place, so the recycler is notified after
    // each change.
    private val list = ArrayList<ProBrandBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_brand)
        toolbarStyle(0, "选择品牌")
    }

    override fun doTimeTask() {
        productPresenter.attachView(this)
        initRecycler()
        et_search.editText.setOnKeyListener { _, keyCode, event ->
            //修改回车键功能
            // 先判断是否是“回车键”
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the key-down half runs search, so one Enter press sends one request; key-up
                // falls through and returns false.
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    LogUtil_d("EditTextUtil", "OnKeyListener")
                    search()
                    return@setOnKeyListener true
                }
                false
            } else false
        }
        // Clearing the box reloads the brand list with no search text.
        et_search.setClearListener(View.OnClickListener { productPresenter.proBrand("http://appapi.shop.example/select/brandList/") })
        productPresenter.proBrand("http://appapi.shop.example/select/brandList/")
    }

    private fun initRecycler() {
        val adapter: CommonAdapter<ProBrandBean> = object : CommonAdapter<ProBrandBean>(this, R.layout.recycler_item_pro_brand, null, list) {
            override fun convert(holder: ViewHolder?, t: ProBrandBean?, position: Int) {
                holder?.setText(R.id.item_code, t?.code)
                // Highlights the current search text in the brand name, read from the box at bind
                // time; a null holder, view or name throws here.
                changeTextColor((holder?.getView(R.id.item_name) as TextView?)!!, t?.name!!, et_search.editText.text.toString().trim())
                holder?.setItemOnClickListener(View.OnClickListener {
                    val intent = Intent()
                    intent.putExtra("productBrandName", t?.name)
                    intent.putExtra("productBrandId", t?.id)
                    // Hands the tapped brand's name and id back in the result intent, then closes
                    // this screen.
                    setResult(Activity.RESULT_OK, intent)
                    finishAndAnimation()
                })
            }

        }
        recycler.recyclerView.layoutManager = LinearLayoutManager(this)
        recycler.recyclerView.addItemDecoration(LineLinearLayoutDecoration(16f, 16f))
        // Load-more keeps the current search text and asks for the page after the last one
        // received; after page 2 it requests page 3.
        recycler.setAdapter(adapter, LoadMoreWrapper.OnLoadMoreListener { productPresenter.proBrand("http://appapi.shop.example/select/brandList/", et_search.editText.text.toString().trim(), pageIndex + 1, false) })
    }

    private fun search() {
        val searchStr = et_search.editText.text.toString().trim()
        et_search.editText.hideKeyboard()
        productPresenter.proBrand("http://appapi.shop.example/select/brandList/", searchStr)
    }

    override fun proBrandSuccess(pageDataBean: PageDataBean<ProBrandBean>) {
        pageIndex = pageDataBean.pageIndex
        // Page 1 means a fresh query, so old rows are dropped and later pages append. If list
        // holds 20 rows and page 2 brings 10, positionStart is 20 and itemCount is 10, so only
        // that range is inserted.
        if (pageIndex == 1) {
            list.clear()
        }
        val positionStart = list.size
        val itemCount = pageDataBean.list.size
        list.addAll(pageDataBean.list)
        if (pageIndex == 1) recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex) else recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, positionStart, itemCount)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView done in doTimeTask.
        productPresenter.detachView()
    }
}
