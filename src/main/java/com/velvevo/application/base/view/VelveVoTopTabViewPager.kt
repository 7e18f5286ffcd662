/*
 * Combines a TabLayout and a ViewPager inflated from one layout into a single view. initViewPager
 * fills the pager with fragments and their titles, and the tabs take their labels from those
 * titles. Call it once the view has been inflated.
 */
package com.velvevo.application.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.velvevo.application.base.R
import com.velvevo.application.base.helper.viewpager.FragmentViewPagerAdapter
import com.google.android.material.tabs.TabLayout

class VelveVoTopTabViewPager(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    var viewPager: ViewPager
    var tabLayout: TabLayout

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * The layout is inflated with this view as its parent, so the tab and pager views become its
     * children.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.base_include_viewpager, this)
        tabLayout = view.findViewById(R.id.mTabLayout)
        viewPager = view.findViewById(R.id.mViewPager)
    }

    /**
     * The title list should match the fragment list in size, because the adapter reads a title by
     * page position.
     */
    fun initViewPager(fm: FragmentManager, list: ArrayList<out Fragment>, titleList: ArrayList<String>) {
        viewPager.adapter = FragmentViewPagerAdapter(fm, list, titleList)// 给ViewPager设置适配器
        viewPager.offscreenPageLimit = list.size // 设置页面保留个数
        tabLayout.setupWithViewPager(viewPager) // 设置tabLayout和ViewPager关联
    }
}
