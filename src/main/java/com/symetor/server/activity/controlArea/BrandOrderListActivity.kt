/*
 * Hosts four BrandOrderFragment tabs of control-area price requests, each given a "sendType"
 * argument, and routes the toolbar filter action to whichever tab is visible. Tapping the toolbar
 * text sends that tab's getBundle() to ControlAreaFilterActivity under request code 1. On return,
 * onActivityResult reads the chosen criteria and passes them to the same tab's resetLoadList.
 * changeTabText and gotoOrdDetailActivity are public entry points for relabelling tabs and opening
 * an order's detail page. Tab index order (0 pending, 1 passed, 2 returned, 3 all) must agree
 * between doTimeTask, the filter click and the result handler.
 */
package com.symetor.server.activity.controlArea

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvevo.application.base.view.VelveVoTopTabViewPager
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class BrandOrderListActivity : BaseActivity() {
    /**
     * Index of the tab selected when the pager is set up in doTimeTask; nothing in this class
     * changes it, so the pending tab opens first.
     */
    private var selectItem = 0
    /**
     * The fragments are created with the activity so the same instances can receive arguments,
     * supply filter bundles and receive filter results.
     */
    private val chenckFragment = BrandOrderFragment()
    private val passOkFragment = BrandOrderFragment()
    private val returnFragment = BrandOrderFragment()
    private val allFragment = BrandOrderFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        toolbarStyle(1,"控区控价申请","筛选")
        initListeners()
    }

    private fun initListeners(){
        // R.id.toolbar_text is the toolbar's right-hand text ("筛选"), used here as the filter
        // button.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener {
            var bundle: Bundle? = null
            // The visible tab decides whose current criteria prefill the filter screen; any
            // unexpected index falls back to the all tab.
            when(findViewById<VelveVoTopTabViewPager>(R.id.viewPager).viewPager.currentItem){
                0->bundle = chenckFragment.getBundle()
                1->bundle = passOkFragment.getBundle()
                2->bundle = returnFragment.getBundle()
                3->bundle = allFragment.getBundle()
                else->bundle = allFragment.getBundle()
            }
            // Request code 1 is the only one onActivityResult treats as a filter result.
            jumpNewPageForResult(ControlAreaFilterActivity::class.java, bundle, 1)
        }

    }

    override fun doTimeTask() {
        // Label order must match the fragment list built below, since both are passed together to
        // initViewPager.
        val list : ArrayList<String> = arrayListOf("待审核","已通过","已退回","全部")
        //待审核
        chenckFragment.arguments = Bundle().apply {putString("sendType","1")}
        //已通过
        passOkFragment.arguments = Bundle().apply {putString("sendType","3")}
        //已退回
        returnFragment.arguments = Bundle().apply {putString("sendType","2")}
        //全部
        allFragment.arguments = Bundle().apply {putString("sendType","")}
        // This order fixes the tab indices used everywhere else: index 1 holds the "3" (passed)
        // fragment and index 2 the "2" (returned) one, so sendType codes and tab positions differ.
        val arrayList : ArrayList<Fragment> = arrayListOf(chenckFragment,passOkFragment,returnFragment,allFragment)
        findViewById<VelveVoTopTabViewPager>(R.id.viewPager).initViewPager(getSupportFragmentManager(),arrayList,list)
        // Applied after initViewPager so it selects among the four pages just installed.
        findViewById<VelveVoTopTabViewPager>(R.id.viewPager).viewPager.currentItem = selectItem
    }

    /**
     * 改变各个页签的名字
     */
    fun changeTabText(sendType:String,count:String){
        // Matches on sendType codes, not tab indices: "3" relabels tab 1 and "2" relabels tab 2.
        // Only the pending tab shows the count, e.g. ("1", "5") gives "待审核(5)". Any unlisted code
        // leaves the tabs unchanged.
        when(sendType){
            "1"->findViewById<VelveVoTopTabViewPager>(R.id.viewPager).tabLayout.getTabAt(0)!!.text = "待审核(${count})"
            "3"->findViewById<VelveVoTopTabViewPager>(R.id.viewPager).tabLayout.getTabAt(1)!!.text = "已通过"
            "2"->findViewById<VelveVoTopTabViewPager>(R.id.viewPager).tabLayout.getTabAt(2)!!.text = "已退回"
            "-1"->findViewById<VelveVoTopTabViewPager>(R.id.viewPager).tabLayout.getTabAt(3)!!.text = "全部"
        }
    }

    /**
     * 跳转品牌订单详情
     */
    fun gotoOrdDetailActivity(brandName:String, supplierName:String, subCustomerName:String, createUserName:String, createTime:String, id:String, sendType:String){
        // Each argument is forwarded under a key of the same name; request code 2 is not one that
        // onActivityResult acts on.
        val bundle = Bundle()
        bundle.putString("brandName",brandName)
        bundle.putString("supplierName",supplierName)
        bundle.putString("subCustomerName",subCustomerName)
        bundle.putString("createUserName",createUserName)
        bundle.putString("createTime",createTime)
        bundle.putString("id",id)
        bundle.putString("sendType",sendType)
        jumpNewPageForResult(BrandOrderDetailActivity::class.java, bundle, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an Intent, such as a back press, are ignored; resultCode is not checked,
        // so any non-null result under code 1 is applied.
        if (data == null) return
        //  筛选
            if (requestCode == 1) {
                // Keys match those ControlAreaFilterActivity writes to its result; an extra it did
                // not include comes back null.
                val productBrandName = data!!.getStringExtra("productBrandName")//品牌名字
                val productBrandId = data!!.getStringExtra("productBrandId")//品牌id
                val supplier = data!!.getStringExtra("subCustomer")//供应商id
                val supplierName = data!!.getStringExtra("subCustomerName")//供应商名称
                val areaId = data!!.getStringExtra("subCustomerAreaId")//供应商所属大区id
                val areaName = data!!.getStringExtra("subCustomerAreaName")//供应商所属大区名称
                val start = data!!.getStringExtra("start")//开始时间
                val end = data!!.getStringExtra("end")//结束时间
                // The "status" extra is passed through as resetLoadList's sendType argument.
                val sendType = data!!.getStringExtra("status")//订单状态

                // Uses the same index mapping as the filter click, so the criteria go back to the
                // fragment whose bundle opened the filter.
                when(findViewById<VelveVoTopTabViewPager>(R.id.viewPager).viewPager.currentItem){
                    0->chenckFragment.resetLoadList(productBrandName,productBrandId,supplier,supplierName,areaId,areaName,start,end,sendType)
                    1->passOkFragment.resetLoadList(productBrandName,productBrandId,supplier,supplierName,areaId,areaName,start,end,sendType)
                    2->returnFragment.resetLoadList(productBrandName,productBrandId,supplier,supplierName,areaId,areaName,start,end,sendType)
                    3->allFragment.resetLoadList(productBrandName,productBrandId,supplier,supplierName,areaId,areaName,start,end,sendType)
                }

            }

    }
}
