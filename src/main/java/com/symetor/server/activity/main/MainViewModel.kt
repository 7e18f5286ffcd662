/*
 * Drives the main screen by binding product, message and subsidies presenters to this object and
 * an activity, then using them to load summary counts, the home message list and yesterday's
 * profits. attach binds the presenters, and the load methods then call them, handing results back
 * through callbacks. Yesterday's profit is cached when it loads, and showrofitData flips between
 * handing out that cached value and null. The remaining methods open other screens through
 * jumpNewPage, some with Bundle extras, or open the Unicorn customer service chat.
 */
package com.symetor.server.activity.main

import android.app.Activity
import android.os.Bundle

import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.util.getSharedPreInt
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.putSharedPreString
import com.velvevo.server.MessagePresenter
import com.velvevo.server.MsgBean
import com.velvevo.server.ProfitsOfYesterdayBean
import com.velvevo.server.SubsidiesPresenter
import com.symetor.server.activity.NoOrderStoreActivityBase
import com.symetor.server.activity.ProRecommendListActivity
import com.symetor.server.activity.StoreActivity
import com.symetor.server.activity.WebViewTitleActivity
import com.symetor.server.activity.controlArea.BrandOrderListActivity
import com.symetor.server.activity.customer.CustomerManagerListActivity
import com.symetor.server.activity.customer.PaymentForGoodsListActivity
import com.symetor.server.activity.customer.StoreAddActivity
import com.symetor.server.activity.customer.SupplierManagerListActivity
import com.symetor.server.activity.flipper.FlipperList1Activity
import com.symetor.server.activity.order.MyOrderAllListActivity
import com.symetor.server.activity.order.MyorderListActivity
import com.symetor.server.activity.order.OrderListActivity
import com.symetor.server.activity.order.ProListActivity
import com.symetor.server.activity.setting.SettingActivity
import com.symetor.server.activity.subsidies.MySalesCommissionsActivity
import com.symetor.server.activity.subsidies.MyStandardAwardActivity
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.belteno.ccb.train.TrainMainActivity

open class MainViewModel : ProductView {
    protected val productPresenter = ProductPresenter()
    protected val messagePresenter = MessagePresenter()
    protected val subsidiesPresenter = SubsidiesPresenter()
    /**
     * Stays null until loadProfitsOfYesterday succeeds, and showrofitData does nothing while it is
     * null.
     */
    private var mProfit: ProfitsOfYesterdayBean? = null

    /**
     * Left open so subclasses can bind more presenters; MainSalesmanViewModel calls super first
     * and then binds its own presenter.
     */
    open fun attach(activity: Activity) {
        productPresenter.attachView(this, activity)
        messagePresenter.attachView(this, activity)
        subsidiesPresenter.attachView(this, activity)
    }

    fun loadMainInfo(success: ((ProductBean) -> Unit)) {
        productPresenter.loadMainInfo2("http://api.shop.example/order/detailCount/") {
            // The account status is written only when it is non-null and non-empty, so an empty
            // reply keeps whatever was stored before; success runs in both cases.
            if (!it.distAccountStatus.isNullOrEmpty()) {
                putSharedPreString("SP_CRASH_ACCOUNT_STATUS", it.distAccountStatus)
            }
            success(it)
        }
    }

    fun loadMsgList(successCallback: ((List<MsgBean>)->Unit)) {
        messagePresenter.loadHomeMsgList("http://api.shop.example/notice/wheelPlatingList/") { successCallback(it) }
    }

    fun loadProfitsOfYesterday(successCallback: ((ProfitsOfYesterdayBean) -> Unit)) {
        subsidiesPresenter.getMyProfitsOfYesterday {
            // Cached before the callback runs, so a later showrofitData call can return the same
            // object.
            mProfit = it
            successCallback(it)
        }
    }

    /**
     * 昨日提成展示处理
     */
    private var isShowProfitData = false
    /**
     * Each call flips the flag. With the flag false it becomes true and the cached profit is
     * passed; the next call makes it false and passes null; a third passes the profit again.
     * Returns without calling callback when no profit is cached.
     */
    fun showrofitData(activity: Activity, callback:((ProfitsOfYesterdayBean?) -> Unit)) {
        if (mProfit == null) return
        if (isShowProfitData) {
            isShowProfitData = !isShowProfitData
            callback(null)
        } else {
            isShowProfitData = !isShowProfitData
            callback(mProfit!!)
        }
    }

    fun resetProfitDataStatus() {
        // Resets the toggle, so the next showrofitData call passes the data rather than null.
        isShowProfitData = false
    }

    /**
     * Read from shared preferences on every access, falling back to an empty string when nothing
     * is stored.
     */
    val companyName get() = getSharedPreString("sp_store_name", "")

    //跳转到设置
    fun gotoSettingActivity(activity: Activity) {
        jumpNewPage(activity, SettingActivity::class.java)
    }
    //切换店铺
    fun changeSupplierStore(activity: Activity) {
        // The store picker opens only when the stored store count is above 1. With the default of
        // -1, or with 0 or 1, nothing happens. The result comes back to the activity under request
        // code 1.
        if (getSharedPreInt("sp_store_num", -1) > 1) {
            jumpNewPageForResult(activity, StoreActivity::class.java, requestCode = 1)
        }
    }
    //配送订单
    fun gotoDeliveryOrder(activity: Activity) {
        val bundle = Bundle()
        // Both order methods open the same list screen, and only this sendType differs: 0 here, 1
        // in gotoDirectOrder.
        bundle.putInt("sendType", 0)
        jumpNewPage(activity, OrderListActivity::class.java, bundle)
    }
    //直送订单
    fun gotoDirectOrder(activity: Activity) {
        val bundle = Bundle()
        bundle.putInt("sendType", 1)
        jumpNewPage(activity, OrderListActivity::class.java, bundle)
    }
    //所有订单
    fun gotoMyOrderAllListActivity(activity: Activity) {
        jumpNewPage(activity, MyOrderAllListActivity::class.java)
    }
    fun gotoFlipperList1Activity(activity: Activity) {
        jumpNewPage(activity, FlipperList1Activity::class.java)
    }
    //我的订单
    fun gotoMyOrderListActivity(activity: Activity) {
        jumpNewPage(activity, MyorderListActivity::class.java)
    }
    //品牌订单
    fun gotoBrandOrderListActivity(activity: Activity) {
        jumpNewPage(activity, BrandOrderListActivity::class.java)
    }
    //付款单
    fun gotoPaymentForGoodsListActivity(activity: Activity) {
        val bundle = Bundle()
        // The list screen receives pfgoods_type 1 through the bundle.
        bundle.putInt("pfgoods_type", 1)
        jumpNewPage(activity, PaymentForGoodsListActivity::class.java, bundle)
    }
    //未下单门店
    fun gotoNoOrderStoreActivity(activity: Activity) {
        jumpNewPage(activity, NoOrderStoreActivityBase::class.java)
    }
    //商品列表
    fun gotoProListActivity(activity: Activity) {
        jumpNewPage(activity, ProListActivity::class.java)
    }
    //推荐
    fun gotoProRecommendListActivity(activity: Activity) {
        jumpNewPage(activity, ProRecommendListActivity::class.java)
    }

    //供应商管理
    fun gotoSupplierManagerListActivity(activity: Activity) {
        jumpNewPage(activity, SupplierManagerListActivity::class.java)
    }
    //新增客户
    fun gotoStoreAddActivity(activity: Activity) {
        val bundle = Bundle()
        // Both extras are present but set to empty strings, not omitted.
        bundle.putString("id", "")
        bundle.putString("status", "")
        jumpNewPage(activity, StoreAddActivity::class.java, bundle)
    }
    //客户管理
    fun gotoCustomerManagerListActivity(activity: Activity) {
        jumpNewPage(activity, CustomerManagerListActivity::class.java)
    }
    //销售提成
    fun gotoSalesCommissionsActivity(activity: Activity) {
        jumpNewPage(activity, MySalesCommissionsActivity::class.java)
    }
    //达标奖励
    fun gotoStandardAwardActivity(activity: Activity) {
        jumpNewPage(activity, MyStandardAwardActivity::class.java)
    }
    //培训支持
    fun gotoTrainMainActivity(activity: Activity) {
        jumpNewPage(activity, TrainMainActivity::class.java)
    }
    //帮助与反馈
    fun gotoFAQ(activity: Activity) {
        val bundle = Bundle()
        // The help page is not a native screen: its URL is passed to the web view activity through
        // this extra.
        bundle.putString("BUNDLE_EVENT_WEBVIEW_URL", "http://api.shop.example/question/")
        jumpNewPage(activity, WebViewTitleActivity::class.java, bundle)
    }
    //在线客服
    fun gotoChat(activity: Activity) {
        // All three constructor arguments and the product detail are null, so the chat opens with
        // no product attached.
        val source = ConsultSource(null, null, null)
        //要发起会话的商品信息
        source.productDetail = null
        // The Chinese string is passed as the title argument of the service activity.
        Unicorn.openServiceActivity(activity, "蓝鸟客服", source)
    }

}
