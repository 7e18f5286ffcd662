/*
 * Callback contract through which order, product-line and rule results reach a view. Every method
 * has an empty default body, so an implementer overrides only the outcomes it handles.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface OrderView : BaseView {
    fun orderListFail() {}

    fun orderListSuccess(pageDataBean: PageDataBean<OrderListBean>) {}

    fun orderDetailSuccess(orderDetailBean: OrderDetailBean, str: String) {}

    fun orderDetailFail() {}

    fun orderDeleteOrBackSuccess() {}

    fun orderSettlementSuccess() {}

    /**
     * If the caller passes no position, it defaults to -1.
     */
    fun orderProNumSuccess(proNum: String, position: Int = -1) {}

    fun orderProDeleteSuccess(detailIdList: List<String>) {}

    fun orderProListSuccess(pageDataBean: PageDataBean<ProductBean>) {}

    fun orderProListFail() {}

    fun lessRuleSuccess(pageDataBean: PageDataBean<LessRuleBean>) {}
}
