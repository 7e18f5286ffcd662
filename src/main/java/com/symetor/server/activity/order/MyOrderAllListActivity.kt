/*
 * Shows the unit's orders in six status tabs, each an OrderMyFragment in a ViewPager with a
 * TabLayout and a grid popup for jumping between tabs. doTimeTask gives each fragment a bundle of
 * this activity's intent extras plus its own sendType and status value, then wires the pager,
 * tabs, filter button and popup. The filter button opens OrderFilterActivity with request code 1,
 * and the returned criteria reload the visible fragment. Order details open with request code 2,
 * and the returned sendType moves the pager. The fragments, titleList and the popup grid all share
 * the same index order.
 */
package com.symetor.server.activity.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.velvevo.application.base.helper.viewpager.FragmentViewPagerAdapter
import com.velvevo.application.base.view.popup.VelveVoPopupWindow
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.PopupWindowGridClick
import com.symetor.server.util.initGridPopupWindow
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_order_list.*

/**
 * 本单位订单 列表页
 **/
class MyOrderAllListActivity : BaseActivity() {
    // The six fragments are kept as fields so the page listener, the filter button and the result
    // handler can reach the page at a given index; their order matches titleList and the fragments
    // list built in doTimeTask.
    private val payOkFragment = OrderMyFragment()   //已支付 sendType = 1
    private val solvedFragment = OrderMyFragment()  //已受理 sendType = 2
    private val outStorageFragment = OrderMyFragment()  //出库中 sendType = 3
    private val sendOutFragment = OrderMyFragment() //已发货 sendType = 4
    private val orderOkFragment = OrderMyFragment() //已完成 sendType = 5
    private val closeFragment = OrderMyFragment()   //关闭 sendType = 6
    // Reassigned by initPopupWindow on every open, so it must be built before showAsDropDown is
    // called.
    private lateinit var popupWindow : VelveVoPopupWindow

    // Serves as both the tab titles and the popup grid items, so a grid position equals a pager
    // index.
    private val titleList = arrayListOf("已支付", "已受理", "出库中", "已发货", "已完成", "已关闭")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        toolbarStyle(1, "本单位订单", "筛选")
    }

    override fun doTimeTask() {
        // Builds the popup up front so the lateinit popupWindow is set before any click.
        initPopupWindow()
        // Each call to getBundle returns a new Bundle, so the sendType and status put below stay
        // with their own tab.
        val bundle1 = getBundle()
        bundle1.putString("sendType", "1")
        bundle1.putString(BUNDLE_DOA_STATUS, "3")
        payOkFragment.arguments = bundle1
        val bundle2 = getBundle()
        bundle2.putString("sendType", "2")
        bundle2.putString(BUNDLE_DOA_STATUS, "5")
        solvedFragment.arguments = bundle2
        val bundle3 = getBundle()
        bundle3.putString("sendType", "3")
        bundle3.putString(BUNDLE_DOA_STATUS, "7")
        outStorageFragment.arguments = bundle3
        val bundle4 = getBundle()
        bundle4.putString("sendType", "4")
        bundle4.putString(BUNDLE_DOA_STATUS, "9")
        sendOutFragment.arguments = bundle4
        val bundle5 = getBundle()
        bundle5.putString("sendType", "5")
        bundle5.putString(BUNDLE_DOA_STATUS, "13")
        orderOkFragment.arguments = bundle5
        val bundle6 = getBundle()
        bundle6.putString("sendType", "6")
        bundle6.putString(BUNDLE_DOA_STATUS, "20")
        closeFragment.arguments = bundle6
        val fragments = arrayListOf<Fragment>(payOkFragment, solvedFragment, outStorageFragment, sendOutFragment, orderOkFragment, closeFragment)
        mViewPager.adapter =
            FragmentViewPagerAdapter(supportFragmentManager, fragments, titleList)
        // A limit equal to the page count keeps all six fragments alive while swiping.
        mViewPager.offscreenPageLimit = fragments.size
        mTabLayout.setupWithViewPager(mViewPager)
        // selectItem is still 0 here unless onActivityResult has already set it, so the first tab
        // shows by default.
        mViewPager.currentItem =selectItem
        mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Refreshes the filter text colour of the page just shown; positions follow the
            // fragment list order.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> payOkFragment.checkFilterTextColor()
                    1 -> solvedFragment.checkFilterTextColor()
                    2 -> outStorageFragment.checkFilterTextColor()
                    3 -> sendOutFragment.checkFilterTextColor()
                    4 -> orderOkFragment.checkFilterTextColor()
                    5 -> closeFragment.checkFilterTextColor()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Sends the visible fragment's own bundle to the filter screen, tagged with this activity
        // as source and the caller's isFrom flag (false if absent); request code 1 routes the
        // reply to the filter branch of onActivityResult.
        toolbar_text.setOnClickListener {
            val bundle = when {
                mViewPager.currentItem == 0 -> payOkFragment.getBundle()
                mViewPager.currentItem == 1 -> solvedFragment.getBundle()
                mViewPager.currentItem == 2 -> outStorageFragment.getBundle()
                mViewPager.currentItem == 3 -> sendOutFragment.getBundle()
                mViewPager.currentItem == 4 -> orderOkFragment.getBundle()
                mViewPager.currentItem == 5 -> closeFragment.getBundle()
                else -> closeFragment.getBundle()
            }
            bundle.putString("from", ACTIVITY_FROM_MY_ORDER_LIST)
            bundle.putBoolean("isFrom",intent.getBooleanExtra("isFrom",false))
            jumpNewPageForResult(
                this,
                OrderFilterActivity::class.java,
                bundle,
                1
            )
        }
        // Rebuilt on each open so the highlighted cell matches the current page; the dismiss
        // listener in initPopupWindow hides the dimmed background and restores the arrow.
        order_more.setOnClickListener {
            initPopupWindow()
            popupWindow.showAsDropDown(it, 0, 0)
            content_bg.visibility = View.VISIBLE
            order_arrow.setImageResource(R.mipmap.order_close)
        }
    }

    // Copies the customer extras only when present, and puts type 0 only when the intent's type is
    // exactly 0; an absent type reads as -1 and is skipped.
    private fun getBundle(): Bundle {
        val bundle = Bundle()
        if (intent.getStringExtra("subCustomer") != null){
            bundle.putString("subCustomer",intent.getStringExtra("subCustomer"))
        }
        if (intent.getStringExtra("subCustomerName") != null){
            bundle.putString("subCustomerName",intent.getStringExtra("subCustomerName"))
        }
        if (intent.getIntExtra("type",-1) == 0){
            bundle.putInt("type",0)
        }
        return bundle
    }

    // Only sendType "1" and "2" change a title, e.g. ("2", "8") makes tab 1 read 已受理(8); other
    // values are ignored.
    fun changeTabText(sendType:String,count:String){
        when(sendType){
            "1" -> (mTabLayout.getTabAt(0))!!.text = "已支付($count)"
            "2" -> (mTabLayout.getTabAt(1))!!.text = "已受理($count)"
        }
    }

    // Request code 2 makes onActivityResult read sendType from the reply; status is stored as
    // text, e.g. 5 becomes "5".
    fun gotoOrdDetailActivity(id: String,status:Int) {
        val bundle = Bundle()
        bundle.putString("from", "DirectSendOrderActivity")
        bundle.putString("id", id)
        bundle.putString(BUNDLE_DOA_STATUS,"$status")
        jumpNewPageForResult(
            this,
            MyOrderDetailActivity::class.java,
            bundle,
            2
        )
    }

    // Page to show, starting at the first tab and overwritten by the detail screen's reply.
    private var selectItem = 0

    private fun initPopupWindow(){
        popupWindow = initGridPopupWindow(this, R.layout.popup_window_recyclerview_grid, titleList, object : PopupWindowGridClick {
            override fun click(name: String, position: Int) {
                // The grid position is used directly as the pager index, which lines up because
                // the grid is built from titleList.
                mViewPager.currentItem = position
            }
        }, PopupWindow.OnDismissListener {
            content_bg.visibility = View.GONE
            order_arrow.setImageResource(R.mipmap.order_open)
        },selectPosition = mViewPager.currentItem)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without a data intent neither request branch runs.
        if (data == null) return
        if (requestCode == 1) {
            val state = data.getStringExtra("code")
            val startTime = data.getStringExtra("start")
            val endTime = data.getStringExtra("end")
            val provOrder = data.getStringExtra("provOrderNo")
            val subCustomer = data.getStringExtra("subCustomer")
            val subCustomerName = data.getStringExtra("subCustomerName")
            val providerUserId = data.getStringExtra("providerUserId")
            val providerUserName = data.getStringExtra("providerUserName")
            // Filters apply only to the page visible when the reply arrives; any index other than
            // 0 to 4 goes to closeFragment.
            val oderMyFragment = when (mViewPager.currentItem) {
                0 -> payOkFragment
                1 -> solvedFragment
                2 -> outStorageFragment
                3 -> sendOutFragment
                4 -> orderOkFragment
                else -> closeFragment
            }
            // The first argument is always empty, and extras missing from the reply reach
            // resetLoadList as null.
            oderMyFragment.resetLoadList(
                "",
                state,
                startTime,
                endTime,
                provOrder,
                subCustomer,
                subCustomerName,
                providerUserId,
                providerUserName
            )
        }else if (requestCode == 2){
            // The returned int becomes the page index directly, falling back to 0 (first tab) when
            // absent, and is kept in selectItem.
            selectItem = data.getIntExtra("sendType",0)
            mViewPager.currentItem = selectItem
        }
    }
}
