/*
 * Every callback has an empty default body, so a view overrides only the LoginPresenter calls it
 * reacts to.
 */
package com.velvevo.business.common

import com.velvevo.pub.BaseView

/**
 * 根据自己的业务逻辑 适当继承实现具体的方法即可
 */
interface LoginView : BaseView {

    fun loginSuccess(store: String?, storeId: String?) {}

    fun silentLoginFail() {}

    fun getMsgCodeSuccess() {}

    fun modifyPwdSuccess() {}

    fun logoutSuccess() {}

}
