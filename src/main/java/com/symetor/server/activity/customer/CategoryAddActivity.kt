/*
 * Lets the user enter a number and a name for a new sub-customer category and submit them through
 * the presenter. On success it notifies registered receivers and goes back. The presenter is
 * attached in onCreate and detached in onDestroy, so its callbacks reach this screen only while it
 * exists.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.widget.Button
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.pub.util.notifyReceivers
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.initFilterEditText
import com.symetor.server.view.MyEditText

class CategoryAddActivity : BaseActivity(), CustomerView {
    private var subCustomerNumber = ""
    private var subCustomerName = ""

    private val customerPresenter = CustomerPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_add)
        toolbarStyle(0, "新增")
        initData()
        initListeners()
    }

    private fun initData() {
        customerPresenter.attachView(this)
    }

    private fun initListeners() {
        findViewById<Button>(R.id.customer_commit).setOnClickListener {
            //收集数据
            val number = findViewById<MyEditText>(R.id.my_number).getEditText().text.toString().trim()
            val name = findViewById<MyEditText>(R.id.my_name).getEditText().text.toString().trim()

            // Both values are trimmed but not checked, so an empty field is sent as an empty
            // string; the presenter takes the name before the number.
            customerPresenter.subCustomerCategoryAdd("http://appapi.example/subCustomerCategory/add/", name, number)
        }
    }

    override fun customerAddSuccess() {
        // Receivers registered for this action are notified first, then the screen goes back.
        notifyReceivers("NOTIFY_BALANCE_ACCOUNT")
        clickBack()
    }

    override fun doTimeTask() {
        initFilterEditText(findViewById<MyEditText>(R.id.my_number).getEditText(), true)
        initFilterEditText(findViewById<MyEditText>(R.id.my_name).getEditText(), true)
    }

    override fun onDestroy() {
        super.onDestroy()
        customerPresenter.detachView()
    }
}
