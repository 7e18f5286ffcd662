/*
 * Renders a push message row for MsgBean entries of type 2. convert binds the title, the formatted
 * date and an unread marker. Its click listener marks the message read, refreshes the recycler and
 * calls gotoPushMsgDetail, which starts FlipperWebActivity with a Bundle describing the page.
 */
package com.symetor.server.activity.flipper

import android.app.Activity
import android.os.Bundle
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.server.MessagePresenter
import com.velvevo.server.MsgBean
import com.symetor.server.R
import com.symetor.server.util.changeDate
import com.symetor.server.util.joinUrl

class PushRecyclerItem (val activity: Activity, private val msgPresenter: MessagePresenter, private val recycler: VelveVoRecyclerView): ItemViewDelegate<MsgBean> {

    override fun getItemViewLayoutId() = R.layout.msg_recycler_item_push

    override fun isForViewType(msg: MsgBean?, position: Int): Boolean = msg != null && msg.type == 2

    /**
     * Must match the type tested in isForViewType; PushTopRecyclerItem uses 1 for its header row.
     */
    override fun getItemViewType() = 2

    override fun convert(holder: ViewHolder?, msg: MsgBean?, position: Int) {
        holder!!.setItemOnClickListener {
            // The read flag changes only on the local object, before the detail page opens, so the
            // marker hides on the refresh.
            msg!!.readStatus = "1"
            recycler.notifyDataSetChanged()
            gotoPushMsgDetail(msg!!)
        }
        holder.setText(R.id.msg_title, msg!!.title)
        holder.setText(R.id.msg_date, msg!!.createTime.changeDate())
        // The marker is hidden only for the exact string "1"; any other value, null included,
        // shows it.
        if (msg!!.readStatus == "1"){
            holder.setVisible(R.id.msg_status, false)
        }else{
            holder.setVisible(R.id.msg_status, true)
        }
    }



    private fun gotoPushMsgDetail(msg: MsgBean){
        val webUrl = "http://cms.example/home?"

        val bundle = Bundle()
        // joinUrl combines the base address, the message id, and the store and provider user ids
        // read from shared preferences, each defaulting to an empty string.
        bundle.putString("BUNDLE_EVENT_WEB_VIEW_URL", joinUrl(webUrl, msg.id, getSharedPreString("sp_store_id", ""), getSharedPreString("providerUserId", "")))
        bundle.putString("BUNDLE_EVENT_WEB_VIEW_TYPE", "1")
        bundle.putString("BUNDLE_EVENT_WEB_VIEW_TITLE", msg.title)
        bundle.putString("BUNDLE_EVENT_WEB_VIEW_DESCRIPTION", msg.description)
        // A null long image URL is sent as an empty string.
        bundle.putString("BUNDLE_EVENT_WEB_VIEW_LONG_URL", if (msg.longImageUrl.isNullOrEmpty()) "" else msg.longImageUrl)
        jumpNewPageForResult(activity, FlipperWebActivity::class.java, bundle, 1)
    }
}
