/*
 * Declares the callbacks that a product screen receives from its data requests, on top of
 * BaseView. Every method has an empty default body, so an implementer overrides only the results
 * it handles and silently ignores the rest. Most success callbacks carry the fetched beans or
 * paged data, while the failure callbacks take no arguments.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface ProductView: BaseView {
    fun productListSuccess(pageDataBean: PageDataBean<ProductBean>){}                                                         // 列表成功
    fun productListFailure(){}                                                      // 列表失败
    fun proDetailSuccess(productBean: ProductBean){}                                // 详情成功
    fun proDetailCountSuccess(){}                                                   // 详情补货维护成功
    fun proDetailCountFailure(){}                                                   // 详情补货维护失败

    fun proMainOrderInfoSuccess(productBean: ProductBean){}
    fun proMainOrderInfoSuccess1(productBean: ProductBean){}
    fun proBrandSuccess(pageDataBean: PageDataBean<ProBrandBean>){}
    fun proSubCustomerSuccess(pageDataBean: PageDataBean<ProSupplier>){}
    /**
     * The list is nullable, so an implementation must handle null as well as an empty list.
     */
    fun proCategorySuccess(beanList: List<ProCategoryBean>?,parentId: String){}     // 分类成功
    fun proCategoryFail(){}
    fun proPropertySuccess(beanList: List<ProPropertyBean>){}                       // 分类属性成功
    fun proSupplierSuccess(pageDataBean: PageDataBean<ProSupplier>){}               // 供应商成功
    /**
     * Quantity and prices arrive as strings, so any arithmetic must parse them first.
     */
    fun productBatchEditSuccess(distQty:String,unTaxPrice:String,taxPrice1:String,position:Int,isClear: Boolean){} // 编辑批量属性
    fun proRecommendSuccess(id:String,position:Int){}                               // 设置为推荐商品
    fun proRecommendListSuccess(list:List<ProductBean>){}                           // 推荐商品列表
}
