package com.symetor.server.activity.flipper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.symetor.server.R

/**
 * Caches the title, status and arrow views of one tab. The tab layout must contain all three ids,
 * or the casts fail.
 */
class TabViewHolder (tabView: View){
    var tvTabName: TextView
    var tvTabStatus: TextView
    var arrow: ImageView

    init {
        tvTabName = tabView.findViewById<View>(R.id.tab_title) as TextView
        tvTabStatus = tabView.findViewById<View>(R.id.msg_status) as TextView
        arrow = tabView.findViewById<View>(R.id.tab_arrow) as ImageView
    }
}
