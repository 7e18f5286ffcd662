/*
 * Shows MsgBean items through two delegates, PushTopRecyclerItem and PushRecyclerItem, which share
 * the activity and message presenter; only the second also receives the recycler view. No image
 * loader is passed, and false goes to the base class.
 */
package com.symetor.server.activity.flipper

import android.app.Activity
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.MultiItemTypeAdapter
import com.velvevo.server.MessagePresenter
import com.velvevo.server.MsgBean

public class MsgRecyclerAdapter : MultiItemTypeAdapter<MsgBean> {
    constructor(activity: Activity, dataList: ArrayList<MsgBean>, msgPresenter: MessagePresenter, recycler: VelveVoRecyclerView) :
            super(activity, dataList, null, false) {
        addItemViewDelegate(PushTopRecyclerItem(activity, msgPresenter))
        addItemViewDelegate(PushRecyclerItem(activity, msgPresenter, recycler))
    }
}
