/*
 * Callbacks that DeptListPresenter invokes: one success per request kind, and failure hooks only
 * for the list and paged loads.
 */
package com.velvevo.business.common

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface DeptListView : BaseView {

    fun deptListSuccess(data: PageDataBean<DeptBean>)

    fun deptListFailure()

    fun searchSuccess(data: PageDataBean<DeptBean>)

    fun loadSuccess(data: PageDataBean<DeptBean>)

    fun loadFail()

}
