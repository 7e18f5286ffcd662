/*
 * Callbacks the presenter invokes with parsed share-benefit lists; both default to no-ops.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.BaseView

interface ShareBenefitView : BaseView {

    fun shareBenefitListSuccess(dataList: ArrayList<ShareBenefitBean>) {

    }

    fun shareBenefitDetailSuccess(dataList: List<ShareBenefitDetailBean>) {}

}
