/*
 * Declares success callbacks for customer, sub-customer and customer-manager requests and for
 * several lookup lists. Each has an empty default body, so an implementing screen overrides only
 * the results it shows.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView
import com.velvevo.pub.bean.PageDataBean

interface CustomerView: BaseView {
    /**
     * Paged results arrive wrapped in PageDataBean, while the add callbacks carry no data.
     */
    fun customerListSuccess(pageDataBean: PageDataBean<CustomerBean>){}
    fun customerSubListSuccess(pageDataBean: PageDataBean<CustomerBean>){}
    fun customerAddSuccess(){}
    fun customeDetailSuccess(customerBean: CustomerBean){}
    fun customeSubDetailSuccess(customerBean: CustomerBean){}
    fun myCusMngAddSuccess(){}
    fun myCusMngDetailSuccess(customerBean: CustomerBean){}
    fun customerManagerListSuccess(pageDataBean: PageDataBean<CustomerBean>){}
    fun customerManagerAddSuccess(){}
    fun customerManagerDetailSuccess(customerBean: CustomerBean){}

    /**
     * These take complete lists rather than a PageDataBean, so the results come without paging
     * information.
     */
    fun ProviderUserListSuccess(providerUserList: List<ProviderUserBean>){}
    fun SupplierrListSuccess(providerUserList: List<SupplierBean>){}
    fun CustomerSelectSuccess(providerUserList: List<CustomerUserBean>){}
    fun CatetorySelectSuccess(catetoryList: List<CustomerBean>){}
    fun SubCustomerListSuccess(providerUserList: List<SubCustomerBean>){}    //子客户列表
    fun CcbRolesListSuccess(providerUserList: List<CcbRolesBean>){}
    fun FunctionListSuccess(providerUserList: List<FunctionBean>){}    //功能模块
}
