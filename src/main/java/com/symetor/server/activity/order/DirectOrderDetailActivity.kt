/*
 * Defines the intent extra keys shared by the order screens and shows the detail of one
 * direct-delivery order. onCreate reads the "from" and "id" extras and wires a rules dialog.
 * doTimeTask attaches the presenter, requests the detail, and sets the reload and item-list click
 * handlers. dsOrderDetailSuccess fills every field, stores the order status that drives the trace
 * section and is passed on when the item list opens, and makes the content visible again;
 * dsOrderDetailFail swaps the content for the network-failure view. Each reload reruns
 * dsOrderDetailSuccess, which sets the click handlers again and replaces the earlier ones.
 */
package com.symetor.server.activity.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvevo.application.base.view.VelveVoNetworkFail
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.DirectOrderDetailBean
import com.velvevo.ccb.server.DirectSendOrderPresenter
import com.velvevo.ccb.server.DirectSendOrderView
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.trace.TraceDirListActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createHint1Dialog
import com.symetor.server.util.formatMoney
import com.symetor.server.util.setSpannableStr

//商品集
const val BUNDLE_DIR_CART_PROID_STR = "proIds"
//购物车id集合
const val BUNDLE_DIR_CART_ID_STR = "seletIds"
const val BUNDLE_DIR_SUPPLIER = "suppilerId"
//订单id
const val BUNDLE_DIR_ORDER_ID = "id"
//订单类型
const val BUNDLE_DIR_ORDER_TYPE = "send_type"
//订单明细标题
const val BUNDLE_ODA_DIR_ORDER_DETAIL_TITLE = "title"

//从购物车调到直送单明细
const val ACTIVITY_FROM_DIRECT_CART = "DirectSendCartFragment"
//从订单列表调到直送单明细
const val ACTIVITY_FROM_DIRECT_ORDER = "DirectSendOrderActivity"

class DirectOrderDetailActivity:BaseActivity(), DirectSendOrderView {
    private val directSendOrderPresenter = DirectSendOrderPresenter()
    /**
     * Empty until a detail response arrives, so opening the item list before then passes an empty
     * status.
     */
    private var status = ""
    private lateinit var orderId: String
    private var suppilerId = ""
    private val title = "订单详情"
    private lateinit var from: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_order_detail)
        from = intent.getStringExtra("from")
        // Read with literal keys; "id" is the same key as BUNDLE_DIR_ORDER_ID, and both extras
        // must be present because lateinit String properties cannot hold null.
        orderId = intent.getStringExtra("id")
        toolbarStyle(0, title, "", "", true, false, false, 0)
        // This total row is hidden each time the screen opens, and nothing here shows it again.
        findViewById<RelativeLayout>(R.id.order_detail_account_total_rl).visibility = View.GONE
        findViewById<TextView>(R.id.pre_order_detail_red_bean_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                createHint1Dialog(this@DirectOrderDetailActivity, "小红豆使用规则", getString(R.string.member_beans), 3)
            }
        })
    }

    override fun doTimeTask() {
        directSendOrderPresenter.attachView(this)
        loadDetail()
        findViewById<VelveVoNetworkFail>(R.id.network_fail).setOnReloadListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                //点击重新加载
                loadDetail()
            }
        })
        findViewById<RelativeLayout>(R.id.order_detail_list_show).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The status goes into this activity's own intent, whose extras are then
                // forwarded, so the next screen gets "from", "id" and "orderStatus" together;
                // "orderStatus" is the key DeliveryOrderDetailsActivity reads. Only a "from" value
                // equal to ACTIVITY_FROM_DIRECT_ORDER opens anything.
                intent.putExtra("orderStatus",status)
                when(from){
                    "DirectSendOrderActivity"->{
                        jumpNewPage(this@DirectOrderDetailActivity,DirectOrderDetailListActivity::class.java, intent.extras)
                    }
                }
            }
        })
    }

    /**
     * Only delegates to the inherited implementation.
     */
    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)
    }


    private fun loadDetail(){
        directSendOrderPresenter.orderDetail("http://appapi.scb.example/order/detail/",orderId)
    }

    override fun dsOrderDetailSuccess(orderDetailBean: DirectOrderDetailBean) {
        super.dsOrderDetailSuccess(orderDetailBean)
        // Stored as text so that updateTraceView and the forwarded status extra work with string
        // codes.
        status = orderDetailBean.status.toString()
        findViewById<TextView>(R.id.detail_receiver).text = orderDetailBean.contactor
        findViewById<TextView>(R.id.detail_mobile).text = orderDetailBean.mobilePhone
        findViewById<TextView>(R.id.order_detail_location_tv).text = "收货地址:${orderDetailBean.address}"

        // When no other phone is given, the view keeps whatever text the layout had.
        if (!orderDetailBean.telephone.isNullOrEmpty()){
            findViewById<TextView>(R.id.detail_other_tel).text = "(其他电话:${orderDetailBean.telephone})"
        }
        findViewById<TextView>(R.id.detail_coupon).text = "-${formatMoney(this, orderDetailBean.selectedCouponDiscountAmount)}"
        var couponSelectNum = ""
        if (orderDetailBean.couponList != null){
            if (orderDetailBean.couponList?.size != 0){
                //已选择优惠券
                var i = 0
                // Counts coupons whose selected field is "0". With three coupons of which two are
                // "0", couponSelectNum becomes "2" and the label shows two used plus the discount
                // amount; with no matches it stays empty.
                for (coupon in orderDetailBean.couponList!!){
                    if ("0" == coupon.selected){
                        i+=1
                    }
                }
                if (i>0) couponSelectNum = "$i"
                if (couponSelectNum.isNotEmpty()){
                    findViewById<TextView>(R.id.order_detail_coupon).text = "已用$couponSelectNum" + "张,${formatMoney(this, orderDetailBean.selectedCouponDiscountAmount) }"
                }else{
                    findViewById<TextView>(R.id.order_detail_coupon).text = "未使用"
                    findViewById<ImageView>(R.id.detail_coupon_iv).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.rl_coupon).isEnabled = false
                }
                // This listener is set only when the list is non-empty. It opens coupon selection
                // with order type "2" only when at least one coupon was counted; otherwise the row
                // is also disabled.
                findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        if (couponSelectNum.isNotEmpty()){
                            bundle.putString("orderId",orderId)
                            bundle.putString("orderType","2")
                            jumpNewPage(this@DirectOrderDetailActivity, CouponSelectActivity::class.java,bundle)
                        }

                    }
                })
            }
        }
        // Sets the final label in every case, including a null list that skipped the block above.
        // A non-empty count shows the used count, a null or empty list shows the no-coupons text,
        // and a list with no matches shows the not-used text; the last two cases also hide the
        // arrow and disable the row.
        if (couponSelectNum.isNotEmpty()){
            findViewById<TextView>(R.id.order_detail_coupon).text = "已用$couponSelectNum" + "张,${formatMoney(this@DirectOrderDetailActivity, orderDetailBean.selectedCouponDiscountAmount) }"
        }else{
            if (orderDetailBean.couponList.isNullOrEmpty()){
                findViewById<TextView>(R.id.order_detail_coupon).text = "无可用"
            }else{
                findViewById<TextView>(R.id.order_detail_coupon).text = "未使用"
            }
            findViewById<ImageView>(R.id.detail_coupon_iv).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.rl_coupon).isEnabled = false
        }

        //商品列表
        val toSendAdapter = object : CommonAdapter<String>(this, R.layout.recycler_item_image, PUBLIC_IMAGE_LOADER, orderDetailBean.imgUrls) {
            override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                holder?.initImageData(R.id.image,t)
            }
        }

        findViewById<RecyclerView>(R.id.order_detail_recyclerview).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<RecyclerView>(R.id.order_detail_recyclerview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.order_detail_recyclerview).adapter = toSendAdapter
        // totalQty is shown as the number of product kinds, not units.
        findViewById<TextView>(R.id.order_detail_list_num).text = "共${orderDetailBean.totalQty}种"

        findViewById<TextView>(R.id.detail_message_text).text = orderDetailBean.description
        findViewById<TextView>(R.id.direct_order_id).text = orderDetailBean.provOrderCode
        findViewById<TextView>(R.id.detail_amount).text = formatMoney(this, orderDetailBean.totalAmount)
        findViewById<TextView>(R.id.detail_pay).text = formatMoney(this, orderDetailBean.taotalPayAmount)
        findViewById<TextView>(R.id.order_detail_code).text = orderDetailBean.orderCode
        findViewById<TextView>(R.id.order_detail_apply_time).text = orderDetailBean.createTime
        findViewById<TextView>(R.id.order_detail_check_people).text = orderDetailBean?.createEmpName
        findViewById<TextView>(R.id.order_detail_state).text =  orderDetailBean.statusName
        findViewById<TextView>(R.id.supply_unit_name).text =  orderDetailBean.supplierName

        //交易运费相关
        findViewById<LinearLayout>(R.id.transport_ll).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.pre_order_detail_amount_rl).visibility = View.VISIBLE

        findViewById<TextView>(R.id.transport_charge).text = "${formatMoney(this, orderDetailBean.totalDeliveryFeeCalcAmount)}"
        findViewById<TextView>(R.id.transport_derate).text = "${formatMoney(this, orderDetailBean.totalDeliveryFeeReduceAmount)}"
        findViewById<TextView>(R.id.detail_rate_amount).text = "+${formatMoney(this, orderDetailBean.totalPayDeliveryFeeReduceAmount)}"

        //处理意见
        setSpannableStr(findViewById<TextView>(R.id.direct_support_suggest), "供货单位处理意见:","  ${orderDetailBean.supplierDescription}")
        // The supplier's comment row is made visible only for status 2; for other statuses it
        // keeps its layout visibility.
        if (2 == orderDetailBean.status){
            findViewById<RelativeLayout>(R.id.direct_support_suggest_rl).visibility = View.VISIBLE
        }
        // Runs after status is assigned above, so the trace section reflects this response.
        updateTraceView()
        val scrollView = findViewById<ScrollView>(R.id.content)
        // Restores the content if an earlier failure had hidden it.
        if (scrollView.visibility == View.GONE) {
            scrollView.visibility = View.VISIBLE
            findViewById<VelveVoNetworkFail>(R.id.network_fail).visibility = View.GONE
        }


        findViewById<TextView>(R.id.tv_red_bean).text = "-${formatMoney(this, orderDetailBean.point)}"

        findViewById<TextView>(R.id.order_code_copy).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Copies the order code text as shown at the moment of the click, trimmed.
                val text = findViewById<TextView>(R.id.order_detail_code).text.toString()
                val url = text.trim()
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, url))
                showToast("文本已复制！")
            }
        })
        findViewById<TextView>(R.id.order_trace).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // Uses the order id from the response, not the id extra that started this screen.
                bundle.putString("id",orderDetailBean.orderId)
                jumpNewPage(this@DirectOrderDetailActivity, TraceDirListActivity::class.java,bundle)
            }
        })
    }
    //物流跟踪仅在订单状态为 7、9、13 时显示
    private fun updateTraceView() {
        if ("7" == status || "9" == status || "13" == status) {
            findViewById<ConstraintLayout>(R.id.trace_cl).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.trace_cl).visibility = View.GONE
        }

    }

    override fun dsOrderDetailFail() {
        super.dsOrderDetailFail()
        // Switches views only while the failure view is hidden, so repeated failures leave the
        // views as they are.
        if (findViewById<VelveVoNetworkFail>(R.id.network_fail).visibility == View.GONE){
            //内容隐藏 网络加载Fail显示
            findViewById<VelveVoNetworkFail>(R.id.network_fail).visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.content).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        directSendOrderPresenter.detachView()
    }
}
