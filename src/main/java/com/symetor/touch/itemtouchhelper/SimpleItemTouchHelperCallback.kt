/*
 * Hooks a CommonAdapter into ItemTouchHelper. Drags are passed to adapter.onItemMove and swipes to
 * adapter.onItemDismiss, both by binding position. A CommonHolder's touch listener hears
 * onItemSelected when its row is picked up and onItemClear when it is let go. A long press starts
 * a drag.
 */
package com.symetor.touch.itemtouchhelper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.symetor.touch.adapter.CommonAdapter
import com.symetor.touch.adapter.CommonHolder

/**
 * Drag to reorder and swipe to dismiss for a CommonAdapter. Rows move up and down, and also
 * sideways in a grid of several columns, where swiping is off.
 */
class SimpleItemTouchHelperCallback(private val adapter: CommonAdapter<*>) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = true

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val layoutManager = recyclerView.layoutManager
        // A GridLayoutManager with one column is treated as a plain list.
        return if (layoutManager is GridLayoutManager && layoutManager.spanCount > 1) {
            // Swipe flags are 0, so a grid row cannot be swiped even though isItemViewSwipeEnabled
            // is true.
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        }
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Rows of different view types never swap; false leaves both in place.
        if (source.itemViewType != target.itemViewType) {
            return false
        }
        // The adapter's result tells ItemTouchHelper whether the move was made.
        return adapter.onItemMove(source.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.bindingAdapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Idle means the row was let go, which clearView reports instead; viewHolder can be null
        // then.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is CommonHolder) {
            viewHolder.onItemTouchListener?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The base call resets the row's drag state before the listener is told.
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is CommonHolder) {
            viewHolder.onItemTouchListener?.onItemClear()
        }
    }
}
