/*
 * Shows pending orders in two tabs, paid and accepted, each backed by its own
 * OrderUnSolvedFragment that gets its status code through its arguments. doTimeTask builds the
 * pager and tabs, so changeTabText and the filter button depend on it having run. The toolbar
 * button starts OrderFilterActivity with the current tab's bundle under request code 1.
 * onActivityResult then hands the returned filter values to whichever fragment is on screen.
 */
package com.symetor.server.activity.order

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velvevo.ccb.server.OrderView
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_myorder_list.*

class MyorderListActivity : BaseActivity(), OrderView {

    /**
     * 选中的item
     */
    private var selectItem = 0

    /**
     * 已支付碎片
     */
    private val payOkFragment = OrderUnSolvedFragment()

    /**
     * 已受理碎片
     */
    private val solvedFragment = OrderUnSolvedFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorder_list)
        toolbarStyle(1, "待处理订单", "筛选")
        initListeners()
    }

    // The two fragments are created with the activity but only get their arguments here. Each gets
    // a status code under "orderStatus": "3" for the first tab and "5" for the second, the same
    // codes changeTabText matches. Tab titles come from orderStatusList in the same order as the
    // fragment list.
    override fun doTimeTask() {
        val orderStatusList = arrayListOf("已支付", "已受理")
        val payOkBundle = Bundle()
        payOkBundle.putString("orderStatus", "3")
        payOkFragment.arguments = payOkBundle

        val solvedFragmentBundle = Bundle()
        solvedFragmentBundle.putString("orderStatus", "5")
        solvedFragment.arguments = solvedFragmentBundle

        val list = arrayListOf<Fragment>(payOkFragment, solvedFragment)
        viewPager.initViewPager(supportFragmentManager, list, orderStatusList)
        // selectItem is not changed anywhere in this class, so the pager opens on the first tab.
        viewPager.viewPager.currentItem = selectItem
    }

    /**
     * 初始化相关点击事件
     */
    private fun initListeners() {
        toolbar_text.setOnClickListener {
            // Page 0 uses the paid fragment's bundle, and any other page uses the accepted
            // fragment's bundle.
            val bundle = when (viewPager.viewPager.currentItem) {
                0 -> payOkFragment.getBundle()
                else -> solvedFragment.getBundle()
            }
            bundle.putString("from", "MyOrderAllListActivity")
            // Forwards the flag this activity was started with, or false when it was started
            // without it.
            bundle.putBoolean(BUNDLE_IS_FROM, intent.getBooleanExtra(BUNDLE_IS_FROM, false))
            jumpNewPageForResult(this, OrderFilterActivity::class.java, bundle, 1)
        }
    }

    /**
     * 修改tab文字
     */
    fun changeTabText(orderStatus: String, count: String) {
        // Status codes other than "3" and "5" leave both tabs as they are. The !! throws if the
        // tab layout has no tab at that index.
        when(orderStatus){
            "3"-> {
                viewPager.tabLayout.getTabAt(0)!!.text = "已支付($count)"
            }
            "5"-> {
                viewPager.tabLayout.getTabAt(1)!!.text = "已受理($count)"
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the filter screen returns no Intent, both fragments keep their current filters.
        if (data == null) {
            return
        }
        when (requestCode) {
            1 -> {
                val code = data.getStringExtra("code")
                val start = data.getStringExtra("start")
                val end = data.getStringExtra("end")
                val provOrderNo = data.getStringExtra("provOrderNo")
                val subCustomer = data.getStringExtra("subCustomer")
                val subCustomerName = data.getStringExtra("subCustomerName")
                val providerUserId = data.getStringExtra("providerUserId")
                val providerUserName = data.getStringExtra("providerUserName")

                // The returned "status" extra is not read, so each fragment keeps its own status.
                // The first argument is always passed empty.
                when(viewPager.viewPager.currentItem){
                    0 -> {
                        payOkFragment.resetLoadList("", code, start, end, provOrderNo, subCustomer, subCustomerName, providerUserId, providerUserName)
                    }
                    1 -> {
                        solvedFragment.resetLoadList("", code, start, end, provOrderNo, subCustomer, subCustomerName, providerUserId, providerUserName)
                    }
                }
            }
        }
    }
}
