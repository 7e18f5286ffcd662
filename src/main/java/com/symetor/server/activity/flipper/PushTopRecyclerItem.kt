/*
 * Header row for MsgBean entries of type 1. Its only binding is a click on the all-read control,
 * which calls MessagePresenter.changeAllMsgReadStatus with a fixed endpoint; it shows no message
 * fields and does not refresh the list itself.
 */
package com.symetor.server.activity.flipper

import android.app.Activity
import android.view.View
import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.server.MessagePresenter
import com.velvevo.server.MsgBean
import com.symetor.server.R

class PushTopRecyclerItem (val activity: Activity, private val msgPresenter: MessagePresenter): ItemViewDelegate<MsgBean> {
    override fun getItemViewLayoutId() = R.layout.msg_recycler_item_push_top

    override fun isForViewType(msg: MsgBean?, position: Int): Boolean = msg != null && msg.type == 1

    override fun getItemViewType() = 1

    override fun convert(holder: ViewHolder?, msg: MsgBean?, position: Int) {
        holder!!.setOnClickListener(R.id.msg_all_read, View.OnClickListener {
            msgPresenter.changeAllMsgReadStatus("http://appapi.example/notice/setAllRead/")
        })
    }
}
