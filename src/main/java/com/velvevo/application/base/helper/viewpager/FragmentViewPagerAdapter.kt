/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentPagerAdapter, with optional tab
 * titles taken from a parallel list.
 */
package com.velvevo.application.base.helper.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentViewPagerAdapter(fm: FragmentManager, private val list: ArrayList<out Fragment>,
                               private val titleList: ArrayList<String>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are only looked up when a title list was given; it must be at least as long as
        // the fragment list.
        return if (null != titleList) {
            titleList[position]
        } else null
    }


}
