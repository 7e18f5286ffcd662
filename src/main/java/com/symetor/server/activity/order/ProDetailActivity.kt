/*
 * Shows the details of one product. onCreate reads the product id from the launching intent and
 * sizes the image pager. doTimeTask then sets up the web view, attaches the presenter and asks it
 * for the detail. The presenter answers through proDetailSuccess, which fills the pager and the
 * text fields and loads the info page into the web view. onDestroy detaches the presenter.
 */
package com.symetor.server.activity.order

import android.os.Bundle
import android.webkit.WebSettings

import com.velvevo.application.base.view.VelveVoADViewPagerClickListener
import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.retScreenWidthPx
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.filterUrlList
import com.symetor.server.util.formatMoney
import com.symetor.server.util.formatPoint
import kotlinx.android.synthetic.main.activity_pro_detail.*

class ProDetailActivity : BaseActivity(), ProductView {

    private val productPresenter = ProductPresenter()
    // Set once in onCreate from the BUNDLE_PA_PRODUCT_DIRECT_ID extra. Being lateinit, it throws
    // if read before then.
    private lateinit var productId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_detail)
        toolbarStyle(0, "商品详情")
        productId = intent.getStringExtra(BUNDLE_PA_PRODUCT_DIRECT_ID)
        initView()
    }

    private fun initView() {
        // The pager height is four fifths of the screen width. A 1080 px wide screen gives 1080 *
        // 4 / 5 = 864 px. Multiplying first keeps integer division from losing precision.
        val height = retScreenWidthPx() * 4 / 5

        val lp = pro_images.layoutParams

        lp.height = height
        // The params are assigned back so the view picks up the changed height.
        pro_images.layoutParams = lp
    }


    override fun doTimeTask() {
        // The web settings are applied before the request goes out, so they are in place when
        // proDetailSuccess calls loadUrl.
        initWeb()

        // Attaching comes before proDetail, so the request is made with this activity as its view.
        productPresenter.attachView(this)
        productPresenter.proDetail("http://appapi.example/product/detail", productId)
    }

    private fun initWeb() {
        pro_web.settings.run {

            //启用js
            javaScriptEnabled = true
            //支持viewport
            useWideViewPort = true
            //使用默认缓存策略
            cacheMode = WebSettings.LOAD_DEFAULT
            //调整图片至适合webView的大小
            loadWithOverviewMode = true

        }
    }

    override fun proDetailSuccess(productBean: ProductBean) {
        // The image pager is only initialised when the product has image URLs. The URLs are passed
        // through filterUrlList first.
        if (productBean.imgUrls.isNotEmpty())
            pro_images.initData(PUBLIC_IMAGE_LOADER, filterUrlList(productBean.imgUrls), ArrayList(), object : VelveVoADViewPagerClickListener {
                override fun onClick(index: Int) {

                }
            }, false)

        pro_name.text = (productBean.productName)
        pro_tax_price.text = formatMoney(this, productBean.taxPrice)
        pro_real_price.text = formatMoney(this, productBean.settlementPrice)
        pro_rate.text = formatPoint(productBean.rebateRate)
        product_code.text = (productBean.productCode)
        pro_bar_code.text = (productBean.barCode)
        pro_spec.text = (productBean.spec)
        pro_unit.text = (productBean.unit)
        pro_category.text = (productBean.productCategoryName)
        pro_brand.text = (productBean.productBrandName)
        pro_pack.text = (productBean.pack)
        pro_fragqty.text = (productBean.fragQty)
        stock_detail_dcqty.text = (productBean.distQty)

        // The page loads with the JavaScript, viewport and cache settings from initWeb.
        pro_web.loadUrl(productBean.baseInfoUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases the view attached in doTimeTask.
        productPresenter.detachView()
    }

    private fun initListener() {

    }
}
