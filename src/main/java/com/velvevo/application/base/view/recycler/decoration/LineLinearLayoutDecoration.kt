/*
 * Draws a one-pixel line under each visible RecyclerView child, inset by left and right margins
 * given in dp. The paint color is resolved from a color resource on the first draw, because the
 * context only comes from the parent view. The last visible child gets no line unless
 * isDrawBottomLine is set.
 */
package com.velvevo.application.base.view.recycler.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView

import com.velvevo.application.base.R
import com.velvevo.pub.util.dip2px

class LineLinearLayoutDecoration(val leftMargin: Float = 0F,
                                 val rightMargin: Float = 0F,
                                 val isDrawBottomLine: Boolean = false,
                                 @ColorRes private val color: Int = R.color.base_recycler_decoration_line_color) : RecyclerView.ItemDecoration() {
    private lateinit var context: Context
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * The thickness is in raw pixels, not dp.
     */
    private val height = 1

    fun getColor(): Int {
        return color
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // The context is cached once, so the color resolves against the first parent drawn.
        if (!::context.isInitialized) {
            context = parent.context
            paint.color = context.resources.getColor(color)
        }

        val left = parent.paddingLeft + leftMargin.dip2px()
        val right = parent.measuredWidth - parent.paddingRight - rightMargin.dip2px()
        for (i in 0 until parent.childCount) {
            // This stops at the last visible child, which is not necessarily the adapter's last
            // item.
            if (!isDrawBottomLine && parent.childCount - i == 1) {
                return
            }

            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line starts just below the child's bottom margin and is drawn over the children.
            val top = child.bottom + params.bottomMargin
            val bottom = top + height
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
        }
    }

}
