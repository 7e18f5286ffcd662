/*
 * Two pieces of state drive the wheel: currentItem, the index in the middle, and scrollOffset, the
 * part of a row the finger has dragged beyond it. onTouchEvent turns drag distance into whole-row
 * steps of currentItem and keeps the remainder in scrollOffset. onDraw paints the rows around
 * currentItem shifted by that remainder, and the currentItem setter normalises each index and
 * notifies the changing listeners.
 */
package com.velvevo.application.base.view.wheel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.velvevo.application.base.view.wheel.adapter.ArrayWheelAdapter
import com.velvevo.application.base.view.wheel.listener.OnWheelChangedListener
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import kotlin.math.abs
import kotlin.math.floor

/**
 * A vertical picker: visibleItems rows with the current item in the middle between two lines.
 * Dragging moves the current item row by row (each change is reported to the changing
 * listeners); a tap on a row reports that row's index to the clicking listeners.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    var viewAdapter: ArrayWheelAdapter<*>? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Set the adapter first: without items this stays 0. Out-of-range values wrap when isCyclic,
     * else they stop at the first or last item.
     */
    var currentItem = 0
        set(value) {
            val count = viewAdapter?.itemsCount ?: 0
            if (count == 0) {
                return
            }
            // With 10 items, cyclic turns -1 into 9 and 12 into 2; otherwise -1 becomes 0 and 12
            // becomes 9.
            val index = if (isCyclic) Math.floorMod(value, count) else value.coerceIn(0, count - 1)
            // Only real changes are reported, so an index that normalises to the current one
            // notifies nobody.
            if (index != field) {
                val old = field
                field = index
                // A drag that crosses several rows in one move event reports each single step
                // separately.
                changingListeners.forEach { it.onChanged(this, old, index) }
                invalidate()
            }
        }

    var visibleItems = 5
        set(value) {
            field = value
            requestLayout()
        }

    var isCyclic = false
        set(value) {
            field = value
            invalidate()
        }

    private val clickingListeners = ArrayList<OnWheelClickedListener>()
    private val changingListeners = ArrayList<OnWheelChangedListener>()

    private val density = resources.displayMetrics.density
    private val itemHeight = 44 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }
    private val linePaint = Paint().apply { color = Color.parseColor("#DDDDDD") }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * How far the rows are dragged from their rest place, kept within half a row.
     */
    private var scrollOffset = 0F
    private var downY = 0F
    private var lastY = 0F
    private var isDragged = false

    fun addClickingListener(listener: OnWheelClickedListener) {
        clickingListeners.add(listener)
    }

    fun addChangingListener(listener: OnWheelChangedListener) {
        changingListeners.add(listener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for visibleItems whole rows, e.g. 5 rows of 44 dp at density 2 make 440 px, unless
        // the parent's spec decides otherwise.
        val height = resolveSize((itemHeight * visibleItems).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = viewAdapter ?: return
        val count = adapter.itemsCount
        if (count == 0) {
            return
        }
        // Top of the middle row; with height 440 and rows of 88 px the two lines go at 176 and
        // 264.
        val centerTop = height / 2F - itemHeight / 2
        canvas.drawLine(0F, centerTop, width.toFloat(), centerTop, linePaint)
        canvas.drawLine(0F, centerTop + itemHeight, width.toFloat(), centerTop + itemHeight, linePaint)

        // One extra row on each side, so rows sliding in during a drag are drawn; 5 visible rows
        // draw offsets -3 to 3.
        val half = visibleItems / 2 + 1
        for (i in -half..half) {
            var index = currentItem + i
            if (isCyclic) {
                index = Math.floorMod(index, count)
            } else if (index < 0 || index >= count) {
                continue
            }
            val top = centerTop + i * itemHeight + scrollOffset
            paint.color = if (i == 0) Color.parseColor("#333333") else Color.parseColor("#AAAAAA")
            // Puts the text's vertical centre at the row's centre, since ascent is negative.
            val baseline = top + (itemHeight - paint.descent() - paint.ascent()) / 2
            canvas.drawText(adapter.getItemText(index).toString(), width / 2F, baseline, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val count = viewAdapter?.itemsCount ?: 0
        if (count == 0) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                lastY = event.y
                isDragged = false
                // Keeps a scrolling parent from taking over the gesture once the wheel has
                // received the down event.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Movement within touch slop still counts as a tap.
                if (!isDragged && abs(event.y - downY) > touchSlop) {
                    isDragged = true
                }
                if (isDragged) {
                    scrollOffset += event.y - lastY
                    lastY = event.y
                    // Dragging down brings earlier items to the middle, dragging up later ones.
                    while (scrollOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
                        currentItem -= 1
                        scrollOffset -= itemHeight
                    }
                    while (scrollOffset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
                        currentItem += 1
                        scrollOffset += itemHeight
                    }
                    // No dragging past the first or the last item.
                    if (!isCyclic && (currentItem == 0 && scrollOffset > 0 || currentItem == count - 1 && scrollOffset < 0)) {
                        scrollOffset = 0F
                    }
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!isDragged) {
                    // Row relative to the middle one: a tap 100 px below the middle row's top with
                    // 88 px rows gives floor(1.14) = 1, the next item, and taps above that top
                    // give negative rows.
                    val row = floor((event.y - (height / 2F - itemHeight / 2)) / itemHeight).toInt()
                    var index = currentItem + row
                    if (isCyclic) {
                        index = Math.floorMod(index, count)
                    }
                    // Without cycling, taps on the empty rows past either end report nothing.
                    if (index in 0 until count) {
                        clickingListeners.forEach { it.onItemClicked(this, index) }
                    }
                }
                // The rows snap back to rest with no animation; currentItem keeps whatever the
                // drag reached.
                scrollOffset = 0F
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                scrollOffset = 0F
                invalidate()
            }
        }
        // Claiming every event from the down event on is what makes the move and up events arrive
        // here.
        return true
    }
}
