/*
 * Shows a product list split into three tabs, each backed by a SaleFragment that gets its product
 * type code through a bundle argument, and puts counts in the tab titles. doTimeTask attaches the
 * presenter, builds the pager and then asks for the counts. proDetailCountSuccess reads those
 * counts from shared preferences and rewrites the tab titles. onActivityResult hands any returned
 * filter values to the fragment on the visible tab, and onDestroy detaches the presenter.
 */
package com.symetor.server.activity.order

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.util.getSharedPreString
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_pro_list.*

class ProListActivity : BaseActivity(), ProductView {

    private val productPresenter = ProductPresenter()
    // The three fragments are created once with the activity and kept in fields, so
    // onActivityResult reaches the same instances the pager shows.
    private val sellingFragment = SaleFragment()
    private val saleStopFragmnet = SaleFragment()
    private val saleOutFragment = SaleFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_list)
        toolbarStyle(0, "商品")
    }

    override fun doTimeTask() {
        productPresenter.attachView(this)
        // Titles follow the order of fragmentList, so tab indexes 0, 1 and 2 carry the type codes
        // "0", "2" and "1": the codes are not in index order.
        val titles = arrayListOf("出售", "下架", "售罄")

        val sellingBundle = Bundle()
        sellingBundle.putString(BUNDLE_PRO_TYPE, "0")
        sellingFragment.arguments = sellingBundle
        val saleStopBundle = Bundle()
        saleStopBundle.putString(BUNDLE_PRO_TYPE, "2")
        saleStopFragmnet.arguments = saleStopBundle
        val saleOutBundle = Bundle()
        saleOutBundle.putString(BUNDLE_PRO_TYPE, "1")
        saleOutFragment.arguments = saleOutBundle
        val fragmentList = arrayListOf<Fragment>(sellingFragment, saleStopFragmnet, saleOutFragment)

        viewPager.initViewPager(supportFragmentManager, fragmentList, titles)
        viewPager.viewPager.currentItem = 0
        // Counts are requested only after the pager exists, because changeTabText looks up tabs 0
        // to 2 with !! and would throw if they were missing.
        loadCountNum()
    }

    fun loadCountNum() {
        // This only starts the request; the result comes back through proDetailCountSuccess.
        productPresenter.detailCount("http://api.example/product/detailCount")

    }
    // 每个标签拼接对应的数字
    fun changeTabText() {
        val saleNum = getSharedPreString("salingCount", "")
        val underNum = getSharedPreString("underCount", "")
        val sellOutNum = getSharedPreString("sellOutCount", "")
        // An empty value (the missing-key default) or "0" gives the bare title; a stored "5" gives
        // "出售(5)".
        if (saleNum.isNotEmpty() && saleNum != "0") {
            viewPager.tabLayout.getTabAt(0)!!.text = "出售($saleNum)"
        } else
        {
            viewPager.tabLayout.getTabAt(0)!!.text = "出售"
        }
        if (underNum.isNotEmpty() && underNum != "0") {
            viewPager.tabLayout.getTabAt(1)!!.text = "下架($underNum)"
        } else
        {
            viewPager.tabLayout.getTabAt(1)!!.text = "下架"
        }
        if (sellOutNum.isNotEmpty() && sellOutNum != "0") {
            viewPager.tabLayout.getTabAt(2)!!.text = "售罄($sellOutNum)"
        }
        else
        {
            viewPager.tabLayout.getTabAt(2)!!.text = "售罄"
        }
    }
    override fun proDetailCountSuccess() {
        changeTabText()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without an intent changes no list.
        if (data == null)
            return
        val productCondition = data.getStringExtra("productCondition")
        val productCategory = data.getStringExtra("productCategoryCode")
        val productBrand = data.getStringExtra("productBrandId")
        val productProperty = data.getStringExtra("productPropertyId")
        val productCategoryName = data.getStringExtra("productCategoryName")
        val productBrandName = data.getStringExtra("productBrandName")
        val productPropertyName = data.getStringExtra("productPropertyName")

        // Only the visible tab's fragment gets the new filter and the other tabs keep theirs; any
        // other index does nothing.
        when (viewPager.viewPager.currentItem) {
            0 -> {
                sellingFragment.resetLoadList(
                    productCondition, productCategory,
                    productCategoryName, productBrand,
                    productBrandName, productProperty, productPropertyName
                )
            }
            1 -> {
                saleStopFragmnet.resetLoadList(
                    productCondition, productCategory,
                    productCategoryName, productBrand,
                    productBrandName, productProperty, productPropertyName
                )
            }
            2 -> {
                saleOutFragment.resetLoadList(
                    productCondition, productCategory,
                    productCategoryName, productBrand,
                    productBrandName, productProperty, productPropertyName
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the attachView call in doTimeTask.
        productPresenter.detachView()
    }
}
