/*
 * Receives direct-send order results from DirectSendOrderPresenter. Every member has an empty
 * default body, so a screen overrides only the ones it uses. dsOrderListSuccess is overloaded, and
 * the PageDataBean version is the one the presenter calls.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface DirectSendOrderView : BaseView {
    fun dsOrderListSuccess(dataBean: PageDataBean<DSOrderListBean>) {}
    fun dsOrderListFail() {}
    fun dsOrderListSuccess() {}

    fun dsOrderDetailSuccess(directOrderDetailBean: DirectOrderDetailBean) {}
    fun dsOrderDetailFail() {}

    fun orderDetailListSuccess(list: List<ProductBean>) {}
    fun orderDetailListFail() {}
    fun orderProNumSuccess(proNum: String, position: Int = -1) {}

    fun orderProDeleteSuccess(detailIdList: List<String>) {}
    fun orderDelOrBackSuccess() {}
    fun orderSettlementSuccess() {}
    fun orderConfirmSuccess() {}
    fun orderAdoptSuccess() {}
    fun orderUpdateSuccess() {}
    fun orderReturnSuccess() {}
}
