/*
 * Declares the callbacks a view gets for a goods list and goods detail. Their empty default bodies
 * let an implementer override only the ones it needs.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView

interface PFGoodsView : BaseView {
    fun pfGoodsListSuccess(dataList: ArrayList<PFGoodsBean>) {}
    fun pfGoodsDetailSuccess(dataList: List<PFGoodsDetailBean>) {}
}
