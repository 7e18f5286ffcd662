package com.symetor.touch.itemtouchhelper

import androidx.recyclerview.widget.RecyclerView

/**
 * Asked to start dragging a row, e.g. from a touch on its drag handle.
 */
interface OnStartDragListener {

    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
