/*
 * Extends the main view model with a customer presenter bound to the same activity, and loads the
 * standard award customer page, passing each result straight to the caller.
 */
package com.symetor.server.activity.main

import android.app.Activity

import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.pub.bean.PageDataBean

class MainSalesmanViewModel : MainViewModel(), CustomerView {
    private val mCustomerPresenter = CustomerPresenter()

    override fun attach(activity: Activity) {
        // The parent binds its three presenters before the customer presenter is bound.
        super.attach(activity)
        mCustomerPresenter.attachView(this, activity)
    }

    fun loadStandardAwardList(successCallback: ((PageDataBean<CustomerBean>) -> Unit)) {
        mCustomerPresenter.getStandardAwardList(isShowDialog = true, isShowSome = true) { successCallback(it) }
    }
}
