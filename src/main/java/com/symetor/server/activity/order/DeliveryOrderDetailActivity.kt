/*
 * Holds the Bundle keys used to open the order screens, plus a screen that loads one delivery
 * order by id through OrderPresenter and fills the detail layout from the response. doTimeTask
 * attaches the view and starts the request. orderDetailSuccess binds every field and swaps the
 * failure view for the content, while orderDetailFail does the reverse. The failure view's reload
 * button repeats the same request. The product-list button forwards the status kept from the last
 * success, so before any success it forwards an empty string.
 */
package com.symetor.server.activity.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvevo.application.base.view.VelveVoNetworkFail
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.OrderDetailBean
import com.velvevo.ccb.server.OrderPresenter
import com.velvevo.ccb.server.OrderView
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.activity.trace.TraceListActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney
import com.symetor.server.util.setSpannableStr

//启动 订单详情页 的 Bundle key:
const val BUNDLE_ODA_ORDER_ID = "id"
const val BUNDLE_ODA_ORDER_TYPE = "send_type"
const val BUNDLE_ODA_ORDER_STATUS = "orderStatus"
const val BUNDLE_ODA_ORDER_DETAIL_TITLE = "title"
/**
 * Read as a Boolean extra; when it is true, the return-reason row is shown with the order's option
 * text.
 */
const val BUNDLE_ODA_ORDER_RETURN_REASON = "return_reason"

//启动 确认订单页 的 Bundle key:
const val BUNDLE_ODA_CART_PROID_STR = "proIds"
const val BUNDLE_ODA_CART_ID_STR = "seletIds" // cartInfoIds
const val BUNDLE_ODA_CART_ORDER_INFO = "orderInfo" // 订单信息
const val BUNDLE_COUPON_ORDER_ID = "orderId" //订单id

const val ACTIVITY_FROM_CART_FRAGMENT = "DeliveryCartFragment"

/**
 * 配送订单详情, beside its direct-send twin: the order rows and the income and award rows open it; it
 * opens the product lines, the used coupons and the sub-order trace.
 */
class DeliveryOrderDetailActivity : BaseActivity(), OrderView {
    private val orderPresenter = OrderPresenter()
    /**
     * Empty until the first successful load, then set from the response status and forwarded to
     * the product-line screen.
     */
    private var status = ""
    private lateinit var orderId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_order_detail)
        // The id extra is required; if it is missing, this line throws before anything is loaded.
        orderId = intent.getStringExtra(BUNDLE_ODA_ORDER_ID)!!
        toolbarStyle(0, intent.getStringExtra(BUNDLE_ODA_ORDER_DETAIL_TITLE) ?: "订单详情", "", "", true, false, false, 0)
        findViewById<RelativeLayout>(R.id.order_detail_account_total_rl).visibility = View.GONE
    }

    override fun doTimeTask() {
        orderPresenter.attachView(this)
        loadDetail()
        // Reload repeats the same request, and a later success binds every view and listener
        // again.
        findViewById<VelveVoNetworkFail>(R.id.network_fail).setOnReloadListener { loadDetail() }
        findViewById<RelativeLayout>(R.id.order_detail_list_show).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(BUNDLE_DIR_ORDER_ID, orderId)
            // The order type defaults to "0" when the caller passed none.
            bundle.putString(BUNDLE_DIR_ORDER_TYPE, intent.getStringExtra(BUNDLE_ODA_ORDER_TYPE) ?: "0")
            bundle.putString(BUNDLE_ODA_ORDER_STATUS, status)
            jumpNewPage(this, DeliveryOrderDetailsActivity::class.java, bundle)
        }
    }

    private fun loadDetail() {
        orderPresenter.orderDetail("http://appapi.server.example/order/detailDcOrder/", orderId)
    }

    override fun orderDetailSuccess(orderDetailBean: OrderDetailBean, str: String) {
        super.orderDetailSuccess(orderDetailBean, str)
        // Kept as a string so it can be compared with the status codes below and passed along in a
        // Bundle.
        status = orderDetailBean.status.toString()
        findViewById<TextView>(R.id.detail_receiver).text = orderDetailBean.contactor
        findViewById<TextView>(R.id.detail_mobile).text = orderDetailBean.mobilePhone
        findViewById<TextView>(R.id.order_detail_location_tv).text = "收货地址:${orderDetailBean.address}"
        if (!orderDetailBean.telephone.isNullOrEmpty()) {
            // Set only when a second number exists; otherwise the view keeps the text the layout
            // gives it.
            findViewById<TextView>(R.id.detail_other_tel).text = "(其他电话:${orderDetailBean.telephone})"
        }
        findViewById<TextView>(R.id.detail_coupon).text = "-${formatMoney(this, orderDetailBean.selectedCouponDiscountAmount)}"
        //已选择优惠券
        val used = orderDetailBean.couponList.count { "0" == it.selected }
        // A coupon counts as used when its selected field is "0". For example, three coupons
        // marked "0", "1", "0" give used = 2, the row reads 已用2张 with the discount amount, and
        // tapping it opens the coupon screen with type "1".
        if (used > 0) {
            findViewById<TextView>(R.id.order_detail_coupon).text = "已用${used}张,${formatMoney(this, orderDetailBean.selectedCouponDiscountAmount)}"
            findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener {
                val bundle = Bundle()
                bundle.putString(BUNDLE_COUPON_ORDER_ID, orderId)
                bundle.putString(BUNDLE_COUPON_ORDER_TYPE, "1")
                jumpNewPage(this, CouponSelectActivity::class.java, bundle)
            }
        } else {
            // When no coupon is used, an empty list and a list of unused coupons get different
            // texts, and in both cases the arrow is hidden and the row disabled so it cannot be
            // opened.
            findViewById<TextView>(R.id.order_detail_coupon).text = if (orderDetailBean.couponList.isEmpty()) "无可用" else "未使用"
            findViewById<ImageView>(R.id.detail_coupon_iv).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.rl_coupon).isEnabled = false
        }

        //商品列表
        findViewById<RecyclerView>(R.id.order_detail_recyclerview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Shows the order's image URLs in a horizontal strip, one image per item, loaded through
        // the shared image loader.
        findViewById<RecyclerView>(R.id.order_detail_recyclerview).adapter = object : CommonAdapter<String>(this, R.layout.recycler_item_image, PUBLIC_IMAGE_LOADER, orderDetailBean.imgUrls) {
            override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                holder?.initImageData(R.id.image, t)
            }
        }
        findViewById<TextView>(R.id.order_detail_list_num).text = "共${orderDetailBean.totalQty}种"
        findViewById<TextView>(R.id.detail_message_text).text = orderDetailBean.description
        findViewById<TextView>(R.id.detail_amount).text = formatMoney(this, orderDetailBean.totalAmount)
        findViewById<TextView>(R.id.detail_pay).text = formatMoney(this, orderDetailBean.taotalPayAmount)
        findViewById<TextView>(R.id.order_detail_code).text = orderDetailBean.orderCode
        findViewById<TextView>(R.id.order_detail_apply_time).text = orderDetailBean.createTime
        findViewById<TextView>(R.id.order_detail_check_people).text = orderDetailBean.createEmpName
        findViewById<TextView>(R.id.order_detail_state).text = orderDetailBean.statusName
        findViewById<TextView>(R.id.supply_unit_name).text = orderDetailBean.subCustomerName
        findViewById<TextView>(R.id.tv_red_bean).text = "-${formatMoney(this, orderDetailBean.point)}"

        //退货原因
        if (intent.getBooleanExtra(BUNDLE_ODA_ORDER_RETURN_REASON, false)) {
            setSpannableStr(findViewById<TextView>(R.id.direct_support_suggest), "退货原因:", "  ${orderDetailBean.option}")
            findViewById<RelativeLayout>(R.id.direct_support_suggest_rl).visibility = View.VISIBLE
        }
        //物流跟踪仅在订单状态为 7、9、13 时显示
        findViewById<ConstraintLayout>(R.id.trace_cl).visibility =
                if ("7" == status || "9" == status || "13" == status) View.VISIBLE else View.GONE
        // The trace screen gets the response's orderId under "id", not the id this screen was
        // opened with.
        findViewById<TextView>(R.id.order_trace).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", orderDetailBean.orderId)
            jumpNewPage(this, TraceListActivity::class.java, bundle)
        }
        // The content is shown and the failure view hidden only after every field has been filled.
        findViewById<ScrollView>(R.id.content).visibility = View.VISIBLE
        findViewById<VelveVoNetworkFail>(R.id.network_fail).visibility = View.GONE
    }

    override fun orderDetailFail() {
        super.orderDetailFail()
        // The failure view replaces the content; its reload listener, set in doTimeTask, retries
        // the request.
        findViewById<VelveVoNetworkFail>(R.id.network_fail).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.content).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached here, pairing with the attach in doTimeTask.
        orderPresenter.detachView()
    }
}
