/*
 * Turning isSlide off makes both touch overrides return false, so the list neither intercepts
 * gestures from its rows nor scrolls on touches it receives itself; turning it on restores
 * RecyclerView's own handling.
 */
package com.velvevo.application.base.view.recycler.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose touch scrolling can be switched off; touches still reach the rows.
 */
class VelveVoSlideRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RecyclerView(context, attrs, defStyleAttr) {

    private var isSlide = true

    fun setIsSlide(isSlide: Boolean) {
        this.isSlide = isSlide
    }

    /**
     * Short-circuits, so RecyclerView's intercept logic does not run at all while sliding is off.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = isSlide && super.onInterceptTouchEvent(e)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean = isSlide && super.onTouchEvent(e)
}
