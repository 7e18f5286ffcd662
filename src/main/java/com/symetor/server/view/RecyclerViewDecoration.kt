package com.symetor.server.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvevo.ccb.server.TransportBean

/**
 * Letter headers for a list sorted by pinyin: each group of names with the same first letter gets
 * a header above it, and the header of the group at the top stays pinned until the next group
 * pushes it up. The list is read in place, so it must be the adapter's list.
 */
class RecyclerViewDecoration(context: Context, private val list: List<TransportBean>) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val headerHeight = (30 * density).toInt()
    private val textLeft = 15 * density
    private val backgroundPaint = Paint().apply { color = Color.parseColor("#F5F5F5") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14F, context.resources.displayMetrics)
    }

    /**
     * The upper-case first letter of the pinyin; "#" for names that do not start with a letter.
     */
    private fun letterOf(position: Int): String {
        val first = list[position].nameInPinyin.firstOrNull()
        return if (first != null && first.lowercaseChar() in 'a'..'z') first.uppercaseChar().toString() else "#"
    }

    private fun isFirstOfGroup(position: Int): Boolean = position == 0 || letterOf(position) != letterOf(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position in list.indices && isFirstOfGroup(position)) {
            outRect.top = headerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position in list.indices && isFirstOfGroup(position)) {
                drawHeader(c, parent, child.top - headerHeight, letterOf(position))
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val child = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(child)
        if (position !in list.indices) {
            return
        }
        var top = parent.paddingTop
        // When the top row is the last of its group, its bottom pushes the pinned header up.
        if (position + 1 < list.size && isFirstOfGroup(position + 1) && child.bottom < top + headerHeight) {
            top = child.bottom - headerHeight
        }
        drawHeader(c, parent, top, letterOf(position))
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView, top: Int, letter: String) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        c.drawRect(left, top.toFloat(), right, (top + headerHeight).toFloat(), backgroundPaint)
        val baseline = top + (headerHeight - textPaint.descent() - textPaint.ascent()) / 2
        c.drawText(letter, left + textLeft, baseline, textPaint)
    }
}
