/*
 * Shows a paged list of customer stores, one row per item with name, category code and name,
 * contact, phone, provider user and registration time, and tapping the phone number starts a call.
 * initView attaches the presenter and builds the adapter over the base class's list. loadData asks
 * the presenter for the next page and passes each result to handleData.
 */
package com.symetor.server.activity

import android.view.View
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.symetor.server.R
import com.symetor.server.base.BaseListActivity
import com.symetor.server.util.callPhone
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_no_order_store.*

class NoOrderStoreActivityBase : BaseListActivity<CustomerBean>(), CustomerView {

    private val mCustomerPresenter = CustomerPresenter()

    override fun initView() {
        setContentView(R.layout.activity_no_order_store)
        toolbarStyle(0, "从未下单门店")
        mCustomerPresenter.attachView(this)
        // setCompoundDrawables draws only inside the drawable's bounds, so without this setBounds
        // the member icon would not appear.
        val drawable = resources.getDrawable(R.mipmap.member_logo)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        val adapter = object : CommonAdapter<CustomerBean>(
                this@NoOrderStoreActivityBase, R.layout.recycler_item_no_store, null, list) {
            override fun convert(holder: ViewHolder?, item: CustomerBean?, position: Int) {
                holder!!.setText(R.id.tv_store_name, item!!.subCustomerName)
                val nameView = holder.getView<TextView>(R.id.tv_store_name)
                val memberLevel = item.memberLevel
                // Only level "2" gets the icon.
                if (!memberLevel.isNullOrEmpty() && memberLevel == "2") {
                    nameView!!.setCompoundDrawables(null, null, drawable, null)
                } else {
                    // Rows are recycled, so the icon must be cleared here; otherwise a reused row
                    // would keep a previous member's icon.
                    nameView!!.setCompoundDrawables(null, null, null, null)
                }
                holder.setText(R.id.tv_store_category,
                        item.subCustomerCategoryOfSupplierCode + "  " + item.subCustomerCategoryOfSupplierName)
                holder.setText(R.id.tv_contact_name, "联系人：" + item.subCustomerContactName)
                holder.setText(R.id.tv_contact_phone, item.subCustomerMobilePhone)
                holder.setText(R.id.tv_provider_name, "服务商业务员：" + item.providerUserName)
                holder.setText(R.id.tv_create_time, "注册日期：" + item.createTime)
                holder.setOnClickListener(R.id.tv_contact_phone, View.OnClickListener {
                    // The click handler uses this row's item, so each row dials its own number.
                    callPhone(this@NoOrderStoreActivityBase, item.subCustomerMobilePhone)
                })
            }

        }
        initRecyclerView(recycler, adapter = adapter)
    }

    override fun loadData(isShowDialog: Boolean) {
        // The request is one past the current pageIndex, so a pageIndex of 0 asks for page 1.
        mCustomerPresenter.getStandardAwardList(isShowDialog, pageIndex = pageIndex + 1) {
            handleData(it)
        }

    }

}
