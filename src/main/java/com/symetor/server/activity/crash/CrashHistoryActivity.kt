/*
 * Hosts two CrashFragment pages in a ViewPager behind the toolbar's left and right radio buttons.
 * The left page shows in-progress records (sendType "0") and the right page shows completed ones
 * (sendType "1").
 */
package com.symetor.server.activity.crash

import android.os.Bundle
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.velvevo.application.base.helper.viewpager.initViewPager
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_crash_history.*

class CrashHistoryActivity : BaseActivity() {
    //进行中fragment
    private val checkFragment = CrashFragment()
    //已兑现fragment
    private val crashOutFragment = CrashFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_history)
        toolbarStyle(0, "提现记录", isShadow = false)
        initData()
    }

    private fun initData() {
        toolbar_rb_left.text = "进行中"
        toolbar_rb_right.text = "已提现"
    }

    override fun doTimeTask() {

        // Each fragment reads sendType in onActivityCreated, so its arguments must be set before
        // initViewPager attaches it.
        val bundle = Bundle()
        bundle.putString("sendType", "0")
        checkFragment.arguments = bundle
        val bundle1 = Bundle()
        bundle1.putString("sendType", "1")
        crashOutFragment.arguments = bundle1
        //viewpager填充适配器
        val ltFragmentView = arrayListOf<Fragment>(checkFragment,crashOutFragment)

        val ltTitleView = arrayListOf<RadioButton>(toolbar_rb_left,toolbar_rb_right)

        // Fragments and buttons are paired by list order: the left button with "0", the right
        // button with "1".
        initViewPager(viewPager, toolbar_rg, supportFragmentManager, ltFragmentView,ltTitleView)

    }
}
