/*
 * Result callbacks for AddressPresenter; empty defaults let a view override only what it uses.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView

interface AddressView : BaseView {
    fun addressListSuccess(addressList: List<AddressBean>) {}
    fun addressInfoSuccess(addressBean: AddressBean) {}
    fun addressDeletSuccess() {}
    fun addressSaveSuccess() {}
}
