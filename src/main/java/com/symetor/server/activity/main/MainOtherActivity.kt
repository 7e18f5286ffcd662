/*
 * Builds the home dashboard and routes its entries to other screens. onCreate runs initData first,
 * which sets which views are visible from the admin and training flags in shared preferences, and
 * then initListeners. doTimeTask attaches the presenters and requests the order summary, the
 * account balances and the notice list, and presenter callbacks write those results into text
 * views. proMainOrderInfoSuccess stores distAccountStatus, and CrashOutClickListener reads it
 * together with fundPresenter and jumpToCrashOut. The eye icons also set the iv_eye_close
 * visibility that CrashOutClickListener tests.
 */
package com.symetor.server.activity.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.velvevo.business.common.LoginPresenter
import com.velvevo.business.common.LoginView
import com.velvevo.ccb.server.BalanceInfoBean
import com.velvevo.ccb.server.CrashPresenter
import com.velvevo.ccb.server.CrashView
import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.util.getSharedPreInt
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.putSharedPreBoolean
import com.velvevo.pub.util.putSharedPreString
import com.velvevo.pub.util.showToast
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.velvevo.server.MessagePresenter
import com.velvevo.server.MsgBean
import com.symetor.server.R
import com.symetor.server.activity.StoreActivity
import com.symetor.server.activity.WebViewTitleActivity
import com.symetor.server.activity.crash.CrashOutActivity
import com.symetor.server.activity.customer.MyCusMngListActivity
import com.symetor.server.activity.customer.PaymentForGoodsListActivity
import com.symetor.server.activity.flipper.FlipperList1Activity
import com.symetor.server.activity.flipper.FlipperWebActivity
import com.symetor.server.activity.flipper.gotoProductMaterialActivity
import com.symetor.server.activity.order.MyOrderAllListActivity
import com.symetor.server.activity.order.MyorderListActivity
import com.symetor.server.activity.order.ProListActivity
import com.symetor.server.activity.setting.SettingActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney
import com.symetor.server.util.joinUrl
import com.belteno.ccb.train.TrainMainActivity

/**
 * The value matches the literal key that initData sets to true.
 */
const val SP_IS_FROM_MAIN_OTHER_ACTIVITY = "isFromMainOtherActivity"

class MainOtherActivity : BaseActivity(), ProductView, LoginView, FundView, CrashView {

    /**
     * Time of the last back press in milliseconds. Starting at 0 means the first press always
     * shows the toast instead of exiting.
     */
    private var exitTime = 0L
    private val productPresenter: ProductPresenter = ProductPresenter()

    internal val mLoginPresenter: LoginPresenter = LoginPresenter()

    /**
     * Internal so the click listeners in this package can call checkStatus on it, as
     * CrashOutClickListener does.
     */
    internal val fundPresenter = FundPresenter()
    private val crashPresenter = CrashPresenter()
    private val messagePresenter = MessagePresenter()

    /**
     * Holds the account status from the order summary. It stays empty until
     * proMainOrderInfoSuccess runs, and it is checked against "0" before cash-out.
     */
    internal var distAccountStatus = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_main)
        initData()
        initListeners()
    }

    /**
     * The admin flag "1" keeps the management entries. Any other value, including a missing one
     * read as "", hides the customer, fund and bottom entries and shows the question link instead.
     */
    private fun initData() {
        putSharedPreBoolean("isFromMainOtherActivity", true)

        findViewById<LinearLayout>(R.id.main_delivery_ll).visibility = View.GONE
        findViewById<TextView>(R.id.order_line).visibility = View.GONE
        updateCustomerName()

        val flag = com.velvevo.pub.util.getSharedPreString("admin", "")

        findViewById<RelativeLayout>(R.id.rl3).visibility = View.GONE

        if ("1" != flag) {
            findViewById<TextView>(R.id.my_customer_manager).visibility = View.GONE
            findViewById<TextView>(R.id.main_fund_manager).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mian_bottom).visibility = View.GONE
            // Only "0" shows the training entry. Any other value shows the main_empty1 placeholder
            // in its place.
            if (getSharedPreString("isHaveTcAuth", "") == "0") {
                findViewById<TextView>(R.id.tv_training).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.main_empty1).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.main_question1).visibility = View.VISIBLE
        } else {
            // For admins only "0" changes anything. In that case the second training entry
            // replaces the main_empty2 placeholder, and otherwise the layout's own visibility
            // stays as it is.
            if (getSharedPreString("isHaveTcAuth", "") == "0") {
                findViewById<TextView>(R.id.tv_training_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.main_empty2).visibility = View.GONE
            }
        }


    }

    /**
     * Views are attached before any request goes out, so the ProductView and FundView callbacks
     * have a target when the results return.
     */
    override fun doTimeTask() {
        productPresenter.attachView(this)

        mLoginPresenter.attachView(this)
        fundPresenter.attachView(this)
        messagePresenter.attachView(this)

        productPresenter.loadMainInfo("http://api.shop.example/order/detailCount/")
        // The balance result comes back in this lambda and fills both amount views directly, not
        // through a view interface callback.
        crashPresenter.getDistaccount("https://api.shop.example/distaccount/list/info", false) { balanceInfo: BalanceInfoBean ->
            findViewById<TextView>(R.id.amountBalance).text =
                    formatMoney(this@MainOtherActivity, balanceInfo.amountBalance)
            findViewById<TextView>(R.id.settleAmount).text =
                    formatMoney(this@MainOtherActivity, balanceInfo.settleAmount)
        }
        loadMsgList()
    }

    private fun loadMsgList() {
        // An empty list leaves the flipper as it is, so any notices shown earlier stay on screen.
        messagePresenter.loadHomeMsgList("http://api.shop.example/notice/wheelPlatingList/") { msgList: List<MsgBean> ->
            if (!msgList.isEmpty()) {
                initFlipper(msgList)
            }
        }
    }

    private fun initFlipper(flipperList: List<MsgBean>) {
        // The flipper is cleared first so that a repeated load replaces the items rather than
        // adding copies.
        findViewById<ViewFlipper>(R.id.filpper).removeAllViews()
        for (flipperBean in flipperList) {
            val flipperView = LayoutInflater.from(this).inflate(R.layout.section_item_flipper_info, null)
            val flipperTv = flipperView.findViewById<TextView>(R.id.flipper_name_tv)
            val unReadImageView = flipperView.findViewById<ImageView>(R.id.un_read)
            // Only readStatus "0" shows the unread dot. Null or any other value hides it.
            if (flipperBean.readStatus != null && flipperBean.readStatus == "0") {
                unReadImageView.visibility = View.VISIBLE
            } else {
                unReadImageView.visibility = View.GONE
            }
            flipperTv.text = flipperBean.title

            // Each lambda captures its own flipperBean, so a tap opens the notice that this row
            // shows.
            flipperTv.setOnClickListener {
                gotoPushMsgDetail(flipperBean)
            }

            findViewById<ViewFlipper>(R.id.filpper).addView(flipperView)
        }
        // A single message stays still; several rotate automatically
        findViewById<ViewFlipper>(R.id.filpper).isAutoStart = flipperList.size != 1
        // The list is never empty here because loadMsgList filters it. For example, three notices
        // call startFlipping and one notice calls stopFlipping.
        if (flipperList.size != 1) findViewById<ViewFlipper>(R.id.filpper).startFlipping() else findViewById<ViewFlipper>(R.id.filpper).stopFlipping()
    }

    private fun gotoPushMsgDetail(flipperBean: MsgBean) {
        // shareStyle "1" opens a web page built from the notice id plus the stored store and
        // provider ids. Any other value opens the product material screen.
        if ("1" == flipperBean.shareStyle) {
            val bundle = Bundle()
            bundle.putString(
                    "BUNDLE_EVENT_WEB_VIEW_URL", joinUrl(
                    "http://cms.shop.example/home?", flipperBean.id,
                    getSharedPreString("sp_store_id", ""),
                    getSharedPreString("providerUserId", "")
            )
            )
            bundle.putString("BUNDLE_EVENT_WEB_VIEW_TITLE", flipperBean.title)
            bundle.putString("BUNDLE_EVENT_WEB_VIEW_DESCRIPTION", flipperBean.description)
            bundle.putString("BUNDLE_EVENT_WEB_VIEW_TYPE", "1")
            // Falls back to "" when longImageUrl is null or empty, so the extra is always a
            // non-null string.
            val cacheFlag = if (null != flipperBean.longImageUrl && flipperBean.longImageUrl!!.isNotEmpty()) {
                flipperBean.longImageUrl
            } else {
                ""
            }
            bundle.putString("BUNDLE_EVENT_WEB_VIEW_LONG_URL", cacheFlag)
            // Uses request code 1, the same code the store picker uses.
            jumpNewPageForResult(this, FlipperWebActivity::class.java, bundle, 1)
        } else {
            gotoProductMaterialActivity(this, flipperBean.id, flipperBean.title)
        }
    }

    private fun updateCustomerName() {
        // A missing count reads as -1, so the store indicator only appears for two or more stores.
        // Nothing here hides it again once it is shown.
        if (getSharedPreInt("sp_store_num", -1) > 1) {
            findViewById<ImageView>(R.id.iv_name).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.main_customer_name).text = getSharedPreString("sp_store_name", "")
    }

    private fun initListeners() {
        // The safe call skips this listener when the layout has no flipper_more view. The lines
        // below dereference their views directly.
        findViewById<TextView>(R.id.flipper_more)?.setOnClickListener { jumpNewPage(this, FlipperList1Activity::class.java) }
        findViewById<ImageView>(R.id.refresh).setOnClickListener { productPresenter.loadMainInfo("http://api.shop.example/order/detailCount/") }

        findViewById<TextView>(R.id.main_customer_name).setOnClickListener {
            // Uses the same more-than-one-store test as updateCustomerName, so the name only opens
            // the store picker when the indicator is showing.
            if (com.velvevo.pub.util.getSharedPreInt("sp_store_num", -1) > 1) {
                com.velvevo.pub.util.jumpNewPageForResult(this, StoreActivity::class.java, null, 1)
            }
        }
        findViewById<TextView>(R.id.btn_setting).setOnClickListener {
            com.velvevo.pub.util.jumpNewPage(this, SettingActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.main_my_order_ll).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isFrom", true)
            com.velvevo.pub.util.jumpNewPageForResult(this, MyOrderAllListActivity::class.java, bundle)
        }

        findViewById<RelativeLayout>(R.id.no_handle_order_rl).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isFrom", true)
            com.velvevo.pub.util.jumpNewPage(this, MyorderListActivity::class.java, bundle)
        }

        findViewById<TextView>(R.id.pro_list).setOnClickListener { com.velvevo.pub.util.jumpNewPage(this, ProListActivity::class.java) }
        findViewById<TextView>(R.id.my_customer_manager).setOnClickListener {
            com.velvevo.pub.util.jumpNewPage(this, MyCusMngListActivity::class.java)
        }

        // Both training entries open the same screen. initData makes tv_training visible in the
        // non-admin branch and tv_training_1 in the admin branch.
        findViewById<TextView>(R.id.tv_training).setOnClickListener {
            com.velvevo.pub.util.jumpNewPage(this, TrainMainActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_training_1).setOnClickListener {
            com.velvevo.pub.util.jumpNewPage(this, TrainMainActivity::class.java)
        }

        findViewById<TextView>(R.id.main_question1).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("BUNDLE_EVENT_WEBVIEW_URL", "http://api.shop.example/question/")
            com.velvevo.pub.util.jumpNewPage(this, WebViewTitleActivity::class.java, bundle)
        }
        findViewById<TextView>(R.id.main_question2).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("BUNDLE_EVENT_WEBVIEW_URL", "http://api.shop.example/question/")
            com.velvevo.pub.util.jumpNewPage(this, WebViewTitleActivity::class.java, bundle)
        }


        findViewById<TextView>(R.id.main_fund_manager).setOnClickListener(FundStatusClickListener(this))

        findViewById<TextView>(R.id.main_crash_out).setOnClickListener(CrashOutClickListener(this))

        findViewById<ImageView>(R.id.iv_eye_close).setOnClickListener(EyeToggleClickListener(this))
        // Hides the balance: iv_eye_close comes back, amountBalance is replaced by tv_1, and the
        // open eye is hidden.
        findViewById<ImageView>(R.id.iv_eye_open).setOnClickListener {
            (findViewById<ImageView>(R.id.iv_eye_close)).visibility = View.VISIBLE
            (findViewById<ImageView>(R.id.iv_eye_open)).visibility = View.GONE
            (findViewById<TextView>(R.id.amountBalance)).visibility = View.GONE
            (findViewById<TextView>(R.id.tv_1)).visibility = View.VISIBLE
        }

        findViewById<RelativeLayout>(R.id.rl2).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("pfgoods_type", 2)
            com.velvevo.pub.util.jumpNewPage(
                    this@MainOtherActivity,
                    PaymentForGoodsListActivity::class.java,
                    bundle
            )
        }

        // The cash-out status is checked once, while listeners are set up in onCreate, and the
        // result rebinds the fund manager entry (FundManagerEntryHandler).
        fundPresenter.checkStatus(
                "http://api.shop.example/cashOut/checkstatus"
        ) { FundManagerEntryHandler(this).invoke(it) }
        findViewById<RelativeLayout>(R.id.rl1).setOnClickListener(BankClickListener(this))
    }

    /**
     * Every card field is passed as an empty string, so the extras are present but carry no card
     * data.
     */
    internal fun jumpToCrashOut() {
        val bundle = Bundle()
        bundle.putString("bankCardNo", "")
        bundle.putString("desBankCardId", "")
        bundle.putString("bankAppLogo", "")
        bundle.putString("bankName", "")
        bundle.putString("cartType", "")
        bundle.putString("bankCardPro", "")
        jumpNewPage(this@MainOtherActivity, CrashOutActivity::class.java, bundle)
    }

    /**
     * A back press more than 2000 ms after the last one only shows the toast and resets the timer.
     * For example, presses at 10000 and 11500 give a gap of 1500, which finishes the screen. The
     * back key is always consumed, and other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK ->
                if (System.currentTimeMillis() - exitTime > 2000) {
                    showToast("再按一次退出程序")
                    exitTime = System.currentTimeMillis()
                } else {
                    finish()
                }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    /**
     * Runs each time the screen stops being visible, including when another screen opens over it.
     * The cash-out password then has to be entered again.
     */
    override fun onStop() {
        super.onStop()
        // Forget the cached cash-out password once the screen is left
        putSharedPreString("SP_LOGIN_CRASH_PWD1", "")
    }

    /**
     * noHandleAmount fills two views. The counts get a "单" suffix, and the account status is kept
     * for the cash-out check.
     */
    override fun proMainOrderInfoSuccess(product: ProductBean) {
        (findViewById<TextView>(R.id.main_no_handle_amount)).text =
                formatMoney(this@MainOtherActivity, product.noHandleAmount)
        (findViewById<TextView>(R.id.main_my_order_amount)).text =
                formatMoney(this@MainOtherActivity, product.selfAmount)

        (findViewById<TextView>(R.id.main_no_handle_order1_tv)).text =
                formatMoney(this@MainOtherActivity, product.noHandleAmount)

        (findViewById<TextView>(R.id.main_my_order_num)).text = product.selfCount.toString() + "单"
        (findViewById<TextView>(R.id.main_no_handle_order)).text =
                product.noHandleCount.toString() + "单"

        distAccountStatus = product.distAccountStatus
    }

    /**
     * The superclass handles the event first. "change_store" closes the screen, both refresh types
     * update the name and reload the summary, and any other type is ignored.
     */
    override fun receive(
            type: String,
            proIdList: List<String>?,
            orderQty: String,
            index: Int,
            any: Any?
    ) {
        super.receive(type, proIdList, orderQty, index, any)

        when (type) {
            "change_store" ->  finish()
            "NOTIFY_REFRESH_MAIN_ORDER" -> {
                updateCustomerName()
                // This is the only reload that passes isShowDialog = false. The manual refresh and
                // "change_store_other" use the presenter's default.
                productPresenter.loadMainInfo("http://api.shop.example/order/detailCount/", isShowDialog = false)
            }
            "change_store_other" ->  {
                updateCustomerName()
                productPresenter.loadMainInfo("http://api.shop.example/order/detailCount/")
            }

            else -> {
            }
        }
    }
}
