/*
 * A multi-type adapter for bank-list rows that registers two delegates when it is constructed, so
 * each row is rendered by the delegate that claims its type.
 */
package com.symetor.server.activity.fund

import com.velvevo.application.base.view.recycler.adapter.MultiItemTypeAdapter
import com.velvevo.pub.VelveVoActivity
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.server.FundPresenter

import java.util.ArrayList

class BankRecyclersAdapter(activity: VelveVoActivity, datas: ArrayList<BankRecyclerItemEntity>,
                           imageLoader: ImageLoader, fundPresenter: FundPresenter)
    : MultiItemTypeAdapter<BankRecyclerItemEntity>(activity, datas, PUBLIC_IMAGE_LOADER) {

    /**
     * The list delegate receives this adapter itself, and the imageLoader parameter goes only to
     * the delegates, while the superclass gets PUBLIC_IMAGE_LOADER.
     */
    init {
        addItemViewDelegate(BankListRecyclerItem(activity, imageLoader, this, fundPresenter))
        addItemViewDelegate(BankAddRecyclerItem(activity, imageLoader))
    }
}
