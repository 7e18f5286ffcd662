/*
 * Builds an untitled fragment pager and wires it to a radio group, so that swiping checks a button
 * and checking a button changes the page.
 */
package com.velvevo.application.base.helper.viewpager

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

fun initViewPager(viewPager: ViewPager, radioGroup: RadioGroup, fm: FragmentManager, list: ArrayList<out Fragment>, rbList: ArrayList<out RadioButton>) {
    viewPager.adapter = FragmentViewPagerAdapter(fm, list, null)
    viewPager.addOnPageChangeListener(OnPageChangeListenerImpl(list.size, viewPager, rbList))
    viewPager.overScrollMode = View.OVER_SCROLL_NEVER
    // Setting the limit to the page count keeps every fragment alive instead of recreating it.
    viewPager.offscreenPageLimit = list.size
    if (list.size >= 1) {
        viewPager.currentItem = 0
    }
    if (rbList.size >= 1) {
        rbList[0].isChecked = true
        // A button's position in rbList decides which page it opens, so the buttons must be in
        // page order.
        radioGroup.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            for (i in rbList.indices) {
                val rb = rbList[i]
                if (rb.id == checkedId) {
                    viewPager.setCurrentItem(i, false)
                }
            }
        }
    }
}
