package com.velvevo.application.base.view.recycler.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of space dp between grid cells (a single column for any other layout manager). The
 * flags say whether the outer edges get the gap too. Columns are counted by position, so cells
 * that span several columns are not accounted for.
 */
class SpaceGridLayoutDecoration(private val space: Float = 10F,
                                private val hasTop: Boolean = true,
                                private val hasBottom: Boolean = true,
                                private val hasLeft: Boolean = true,
                                private val hasRight: Boolean = true) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val itemCount = parent.adapter?.itemCount ?: 0
        val gap = space * parent.resources.displayMetrics.density
        val leftEdge = if (hasLeft) gap else 0F
        val rightEdge = if (hasRight) gap else 0F
        // Every cell takes the same share of the row's gaps, so the columns stay equally wide.
        // Column i starts at leftEdge + i * (gap - share); the last column then ends at
        // rightEdge.
        val share = (leftEdge + rightEdge + (spanCount - 1) * gap) / spanCount
        val column = position % spanCount
        val left = leftEdge + column * (gap - share)
        outRect.left = left.toInt()
        outRect.right = (share - left).toInt()

        val row = position / spanCount
        val lastRow = (itemCount - 1) / spanCount
        outRect.top = if (row == 0 && hasTop) gap.toInt() else 0
        outRect.bottom = if (row < lastRow || hasBottom) gap.toInt() else 0
    }
}
