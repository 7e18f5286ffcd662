/*
 * Hosts one FlipperFragment per entry of flipperTypes in a tabbed pager, each tab with a custom
 * view holding a name, an unread marker and an arrow. After each load a fragment calls
 * changeTabText, which stores that type's brand list and sets the marker and arrow. Tapping an
 * arrow switches to its tab and opens a popup of the stored brands. Picking a brand reloads that
 * fragment from page 0. flipperTypes and titleList are matched by index, so they must stay the
 * same length.
 */
package com.symetor.server.activity.flipper

import android.os.Bundle
import android.view.View
import com.velvevo.application.base.helper.viewpager.FragmentViewPagerAdapter
import com.velvevo.application.base.view.popup.PopupWindowClick
import com.velvevo.server.FlipperBrandBean
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.flipper
import com.symetor.server.util.initTabSortPopupWindow
import kotlinx.android.synthetic.main.activity_flipper_list1.*

/**
 * 公告列表：每个分类一个FlipperFragment，flipperType即请求的tagId；箭头按品牌筛选
 */
class FlipperList1Activity : BaseActivity() {
    // Each value is both the fragment's "flipperType" argument and its tagId; its index is the tab
    // index.
    private val flipperTypes = arrayListOf("1", "2")
    private val titleList = arrayListOf("公告", "素材")
    private val fragments = ArrayList<FlipperFragment>()
    // 各分类最近一次返回的品牌
    private val brandMap = HashMap<String, ArrayList<FlipperBrandBean>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flipper_list1)
        toolbarStyle(0, "公告")
        flipperTypes.forEach {
            val fragment = FlipperFragment()
            fragment.arguments = Bundle().apply { putString("flipperType", it) }
            fragment.tagId = it
            fragments.add(fragment)
        }
        flipper_pager.adapter = FragmentViewPagerAdapter(supportFragmentManager, fragments, titleList)
        // Keeps every page alive, so no fragment is rebuilt when tabs switch.
        flipper_pager.offscreenPageLimit = fragments.size
        flipper_tab.setupWithViewPager(flipper_pager)
        for (index in flipperTypes.indices) {
            // setupWithViewPager made one tab per fragment, so getTabAt is non-null for these
            // indices.
            val tab = flipper_tab.getTabAt(index)!!
            tab.setCustomView(R.layout.tab_item_flipper)
            val holder = TabViewHolder(tab.customView!!)
            holder.tvTabName.text = titleList[index]
            holder.arrow.setOnClickListener { showBrandPopup(index) }
        }
    }

    /**
     * FlipperFragment每次加载后调用：visiable为未读标记的显示状态，brandList为该分类的品牌
     */
    fun changeTabText(flipperType: String, visiable: Int, brandList: ArrayList<FlipperBrandBean>) {
        // A type not in flipperTypes is ignored.
        val index = flipperTypes.indexOf(flipperType)
        if (index < 0) return
        brandMap[flipperType] = brandList
        val holder = TabViewHolder(flipper_tab.getTabAt(index)!!.customView!!)
        holder.tvTabStatus.visibility = visiable
        // The arrow hides when the type has no brands to filter by.
        holder.arrow.visibility = if (brandList.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showBrandPopup(index: Int) {
        flipper_pager.currentItem = index
        val fragment = fragments[index]
        // Before the tab's first report there are no brands. The highlighted row is the one whose
        // brandId equals the fragment's current brandId, or -1 when none does.
        val list = flipper(brandMap[flipperTypes[index]] ?: ArrayList()).toList()
        initTabSortPopupWindow(this, R.layout.popup_window_recyclerview, 0, object : PopupWindowClick {
            override fun click(pair: Pair<String, String>, name: String, any: Any?) {
                // 选中品牌后从第一页重新加载
                fragment.loadList(true, 0, pair.first)
            }
        }, null, selectPosition = list.indexOfFirst { it.second.brandId == fragment.brandId },
                list = list).showAsDropDown(flipper_tab, 0, 0)
    }
}
