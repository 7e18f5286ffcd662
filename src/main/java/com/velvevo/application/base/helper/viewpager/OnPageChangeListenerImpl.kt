/*
 * Keeps a row of radio buttons in step with a ViewPager and wraps paging around at the ends.
 * Selecting a page records it and checks the matching button. A scroll that becomes idle without a
 * settling phase in between jumps the pager to the opposite end.
 */
package com.velvevo.application.base.helper.viewpager

import androidx.viewpager.widget.ViewPager
import android.widget.RadioButton

open class OnPageChangeListenerImpl(val size: Int, val viewPager: ViewPager,
                                    val list: ArrayList<out RadioButton>) : ViewPager.SimpleOnPageChangeListener() {
    private var current = 0
    private var isGotoFirstOrLast = true

    override fun onPageScrollStateChanged(state: Int) {
        if (size == 1) {
            return
        }
        // Settling means the pager is animating to a page, so the next idle state must not trigger
        // a wrap.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            isGotoFirstOrLast = false
            return
        }
        // For example, with three pages, resting on page 0 jumps to page 2, and resting on page 2
        // jumps to page 0.
        if (state == ViewPager.SCROLL_STATE_IDLE && (current == 0 || current == list.size - 1) && isGotoFirstOrLast) {
            if (current == 0) {
                viewPager.setCurrentItem(size - 1, false)
            } else if (current == size - 1) {
                viewPager.setCurrentItem(0, false)
            }
        }
        isGotoFirstOrLast = true
    }

    override fun onPageSelected(position: Int) {
        current = position
        list[position].isChecked = true
    }
}
