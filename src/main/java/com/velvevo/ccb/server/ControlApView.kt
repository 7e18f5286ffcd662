/*
 * Callbacks the presenter calls with request results; each has an empty default body, so an
 * implementer overrides only the ones it needs.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface ControlApView : BaseView {

    /**
     * 订单列表获取失败
     */
    fun orderListFail() {

    }

    /**
     * 订单列表获取成功
     */
    fun orderListSuccess(pageDataBean: PageDataBean<OrderListBean>) {

    }

    /**
     * 审批提交成功
     */
    fun brandApproveSuccess(status: String) {

    }
}
