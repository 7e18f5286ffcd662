/*
 * Holds the title text, status text and arrow image of one tab view, looked up once in init so
 * callers reuse the references.
 */
package com.symetor.server.activity.flipper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.symetor.server.R

class TabViewHolder (tabView: View){
    var tvTabName: TextView
    var tvTabStatus: TextView
    var arrow: ImageView

    init {
        tvTabName = tabView.findViewById<TextView>(R.id.tab_title)
        tvTabStatus = tabView.findViewById<TextView>(R.id.msg_status)
        arrow = tabView.findViewById<ImageView>(R.id.tab_arrow)
    }
}
