/*
 * Shows one supplier order's detail and lets the user accept it, ship it, refuse it, mark it, copy
 * its code, call the receiver and open its trace list. onCreate reads the order id and status from
 * the intent extras. doTimeTask attaches this activity to the presenter and starts the load. The
 * result arrives in dsOrderDetailSuccess, which fills every view and binds the action listeners,
 * or in dsOrderDetailFail, which swaps the content for the network-fail view. orderStatus starts
 * as the intent value and is replaced by the server status on each load; it drives the trace area,
 * the bottom buttons and what the submit button does.
 */
package com.symetor.server.activity.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvevo.application.base.view.VelveVoNetworkFail
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.Coupon
import com.velvevo.ccb.server.DSOrderListBean
import com.velvevo.ccb.server.DirectOrderDetailBean
import com.velvevo.ccb.server.DirectSendOrderPresenter
import com.velvevo.ccb.server.DirectSendOrderView
import com.velvevo.ccb.server.ProductBean
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.getSharedPreBoolean
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.trace.TraceDirListActivity
import com.symetor.server.activity.transport.TransportInfoActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createHint1Dialog
import com.symetor.server.util.createMsgDialog1
import com.symetor.server.util.createOrderDesDialog
import com.symetor.server.util.createOrderOptionDialog
import com.symetor.server.util.formatMoney

import kotlinx.android.synthetic.main.activity_my_order_detail.*

class MyOrderDetailActivity : BaseActivity(), DirectSendOrderView {

    // Receives this activity as its view in doTimeTask and releases it in onDestroy; its detail
    // callbacks land in dsOrderDetailSuccess and dsOrderDetailFail.
    private val directSendOrderPresenter = DirectSendOrderPresenter()

    private lateinit var from: String
    private lateinit var orderId: String
    // Set from the intent in onCreate, then overwritten by every successful detail load, so later
    // clicks see the server status.
    private lateinit var orderStatus: String

    private var suppilerId: String = ""

    private var title = "订单详情"
    private var details = ""

    private var isFromMainOtherActivity:Boolean = getSharedPreBoolean("isFromMainOtherActivity", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_detail)

        from = intent.getStringExtra("from")

        orderId = intent.getStringExtra("id")
        toolbarStyle(0, title, "", "", true)
        orderStatus = intent.getStringExtra("orderStatus")

        initListeners()
        // Runs before any load, so the trace area first reflects the status passed in the intent;
        // dsOrderDetailSuccess calls it again with the loaded status.
        updateTraceView()
    }

    private fun initListeners() {
        // The new mark is shown and the dialog closed before the request is sent; the callback is
        // empty, so nothing is reloaded or rolled back whatever the request returns.
        detail_message_server_text.setOnClickListener {
            createOrderDesDialog(
                this@MyOrderDetailActivity,
                "订单标记",
                detail_message_server_text.text.toString(),
                null,
                object : InputClickListener {
                    override fun onClick(message: String, dialog: Dialog) {
                        detail_message_server_text.text = message
                        dialog.dismiss()
                        directSendOrderPresenter.orderMarks(
                            "https://appapi.scb.example/order/orderMarks/", orderId, message
                        ) {

                        }
                    }
                })
        }

        detail_message_text.setOnClickListener {
            // Blank or whitespace-only remark text opens no dialog.
            if (detail_message_text.text.toString().trim().isEmpty()) {
                return@setOnClickListener
            }

            createOrderOptionDialog(
                this@MyOrderDetailActivity,
                "备注",
                detail_message_text.text.toString(),
                null
            )
        }

        pre_order_detail_red_bean_tv.setOnClickListener {
            createHint1Dialog(this@MyOrderDetailActivity, "小红豆使用规则", getString(R.string.member_beans), 3)
        }
    }

    override fun doTimeTask() {
        directSendOrderPresenter.attachView(this)
        loadDetail()

        // Retries the same detail request; a later success hides the network-fail view again.
        network_fail.setOnReloadListener {
            loadDetail()
        }

        //订单明细
        order_detail_list_show.setOnClickListener {
            // Passes orderStatus as it is at click time, which is the loaded status once a load
            // has succeeded.
            val bundle = Bundle()
            bundle.putString("from", "DirectSendOrderActivity")
            bundle.putString("id", orderId)
            bundle.putString("orderStatus", orderStatus)
            bundle.putBoolean("isMyDirOrder", true)
            jumpNewPage(
                this@MyOrderDetailActivity, DirectOrderDetailListActivity::class.java, bundle
            )
        }
    }

    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)
    }

    // Only starts the request; the views change only in the success or failure callback.
    private fun loadDetail() {
        directSendOrderPresenter.orderDetail(
            "https://appapi.scb.example/order/supplierOrderDetail/", orderId
        )
    }

    override fun dsOrderDetailSuccess(orderDetailBean: DirectOrderDetailBean) {
        super.dsOrderDetailSuccess(orderDetailBean)
        // Stored as a string so the string comparisons below, in updateTraceView and in the submit
        // listener all use the server value.
        orderStatus = orderDetailBean.status.toString()
        detail_receiver.text = orderDetailBean.contactor
        detail_mobile.text = orderDetailBean.mobilePhone
        order_detail_location_tv.text = "收货地址:" + orderDetailBean.address
        //其他电话显示
        if (!orderDetailBean.telephone.isNullOrEmpty()) {
            detail_other_tel.text = "(其他电话:" + orderDetailBean.telephone + ")"
        }
        detail_coupon.text = "-" + formatMoney(this, orderDetailBean.selectedCouponDiscountAmount)
        //优惠券
        var couponSelectNum: String = ""
        // A coupon counts as used when its selected field equals "0". For example, selected values
        // "0", "1", "0" give selectedNum 2 and couponSelectNum "2".
        if (!orderDetailBean.couponList.isNullOrEmpty()) {
            var selectedNum = 0
            for (couponBean: Coupon in orderDetailBean.couponList) {
                if ("0" == couponBean.selected) {
                    ++selectedNum
                }
            }
            if (selectedNum > 0) {
                couponSelectNum = selectedNum.toString()
            }
            if (couponSelectNum.isNotEmpty()) {
                order_detail_coupon.text = "已用" + couponSelectNum + "张"
            } else {
                order_detail_coupon.text = "未使用"
                detail_coupon_iv.visibility = View.INVISIBLE
                rl_coupon.isEnabled = false
            }
            // The coupon page opens only when at least one coupon is used, and it gets this order
            // id with orderType "3"; otherwise the click does nothing.
            rl_coupon.setOnClickListener {
                val bundle = Bundle()
                if (couponSelectNum.isNotEmpty()) {
                    bundle.putString("orderId", orderId)
                    bundle.putString("orderType", "3")
                    jumpNewPage(this@MyOrderDetailActivity, CouponSelectActivity::class.java, bundle)
                }
            }
        }
        // Sets the final coupon label: used count plus the formatted discount when any are used;
        // otherwise "无可用" when there is no list and "未使用" when none are selected, with the arrow
        // hidden and the row disabled.
        if (couponSelectNum.isNotEmpty()) {
            order_detail_coupon.text =
                "已用" + couponSelectNum + "张," + formatMoney(this, orderDetailBean.selectedCouponDiscountAmount)
        } else {
            if (orderDetailBean.couponList.isNullOrEmpty()) {
                order_detail_coupon.text = "无可用"
            } else {
                order_detail_coupon.text = "未使用"
            }
            detail_coupon_iv.visibility = View.INVISIBLE
            rl_coupon.isEnabled = false
        }

        //商品图片列表 开始
        val adapter = object : CommonAdapter<String?>(
            this@MyOrderDetailActivity, R.layout.recycler_item_image,
            PUBLIC_IMAGE_LOADER, orderDetailBean.imgUrls
        ) {
            // Each image URL is handed to the holder for the R.id.image view; a null holder is
            // skipped.
            override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                holder?.initImageData(R.id.image, t)
            }
        }
        // Horizontal strip with over-scroll turned off; a new adapter replaces the old one on
        // every load.
        with(order_detail_recyclerview) {
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(this@MyOrderDetailActivity, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        //商品图片列表 结束
        order_detail_list_num.text = "共" + orderDetailBean.totalQty + "种"
        detail_message_text.text = orderDetailBean.description
        direct_order_id.text = orderDetailBean.provOrderCode
        // Elvis fallback: the supply tax amounts are shown when non-null, otherwise totalAmount
        // and taotalPayAmount are used.
        detail_amount.text = formatMoney(this, orderDetailBean.totalProductSupplyTaxAmount?:orderDetailBean.totalAmount)
        detail_pay.text = formatMoney(this, orderDetailBean.totalSupplyTaxAmount?:orderDetailBean.taotalPayAmount)
        order_detail_code.text = orderDetailBean.orderCode
        order_detail_apply_time.text = orderDetailBean.createTime
        order_detail_check_people.text = orderDetailBean.createEmpName
        order_detail_state.text = orderDetailBean.statusName
        supply_unit_name.text = orderDetailBean.supplierName
        order_detail_receive_time.text = orderDetailBean.planImpDate
        detail_message_server_text.text = orderDetailBean.supplierRemark

        // The refusal rows are only made visible here; a later load without an opinion leaves them
        // as they were.
        if (!orderDetailBean.approveOpinion.isNullOrEmpty()) {
            supply_refuse_rl.visibility = View.VISIBLE
            supply_refuse_content_rl.visibility = View.VISIBLE
            supply_refuse_content.text = orderDetailBean.approveOpinion
        }
        //订单状态为20时显示供应商说明
        if ("20" == orderStatus) {
            // The supplier description is filled only for status "20" with a non-empty value.
            if (!orderDetailBean.supplierDescription.isNullOrEmpty()) {

                direct_support_suggest.text = orderDetailBean.supplierDescription

            }
        }


        // Only non-service orders show the transport block and its fee rows.
        if (!orderDetailBean.isService){
            transport_ll.visibility = View.VISIBLE
            pre_order_detail_amount_rl.visibility = View.VISIBLE

            //运费信息展示
            transport_charge.text = formatMoney(this, orderDetailBean.totalDeliveryFeeCalcAmount)
            transport_derate.text = formatMoney(this, orderDetailBean.totalDeliveryFeeReduceAmount)
            detail_rate_amount.text = "+" + formatMoney(this, orderDetailBean.totalPayDeliveryFeeReduceAmount)

        }


        //小红豆信息显示
        tv_red_bean.text = "-" + formatMoney(this, orderDetailBean.point)

        //物流信息显示
        updateTraceView()

        //底部按钮
        order_detail_bottom.visibility = View.VISIBLE
        // Status "3" shows the accept button and "5" or "7" the ship button. Any other status
        // hides the whole bottom bar, so the refuse button inside it is hidden too.
        when (orderStatus) {
            "3" -> {
                order_detail_submit.text = "受理"
            }
            "5", "7" -> {
                order_detail_submit.text = "订单发货"
            }
            else -> {
                order_detail_bottom.visibility = View.GONE
            }
        }

        //点击受理
        order_detail_submit.setOnClickListener {
            // For status "3" a confirmation dialog calls orderAdopt; on success the detail is
            // reloaded and a toast shown. The return keeps the shipping page from opening.
            if ("3" == orderStatus) {
                createMsgDialog1(
                    this@MyOrderDetailActivity,
                    "温馨提示",
                    "确定要受理此订单吗？",
                    false,
                    "取消",
                    "确定",
                    View.OnClickListener { },
                    View.OnClickListener {
                        directSendOrderPresenter.orderAdopt(
                            "https://appapi.scb.example/order/orderAccept/",
                            orderId
                        ) {
                            loadDetail()
                            showToast("订单受理成功！")
                        }
                    })
                return@setOnClickListener
            }
            // Writes the flag into this activity's own intent and forwards those extras.
            // TransportInfoActivity therefore gets the original from, id and orderStatus values
            // plus isAdoptTransport, which is true only for status "7". Request code 3.
            intent.putExtra("isAdoptTransport", "7" == orderStatus)
            jumpNewPageForResult(
                this@MyOrderDetailActivity,
                TransportInfoActivity::class.java,
                intent.extras,
                3
            )
        }

        // Forwards this activity's original extras to the refuse page with request code 2.
        order_detail_refuse.setOnClickListener {
            jumpNewPageForResult(
                this@MyOrderDetailActivity,
                OrderDetailRefuseActivity::class.java,
                intent.extras,
                2
            )
        }

        //显示出
        val content = findViewById<ScrollView>(R.id.content)
        // Undoes the swap made in dsOrderDetailFail, but only when the content is currently
        // hidden.
        if (content.visibility == View.GONE) {
            content.visibility = View.VISIBLE
            val networkFailView = findViewById<VelveVoNetworkFail>(R.id.network_fail)
            networkFailView.visibility = View.GONE
        }

        findViewById<TextView>(R.id.detail_mobile).setOnClickListener {

            // Calling needs CALL_PHONE. Once it is granted, a confirm dialog starts ACTION_CALL
            // with a tel: URI for the receiver's mobile; denial only shows a toast.
            checkPermission(
                this@MyOrderDetailActivity,
                arrayOf(Manifest.permission.CALL_PHONE),
                object : PermissionCallback() {
                    @SuppressLint("MissingPermission")
                    override fun onGranted() {
                        super.onGranted()
                        createMsgDialog(
                                this@MyOrderDetailActivity, "联系用户", "呼叫用户电话(${orderDetailBean.mobilePhone})",
                                confirm = View.OnClickListener {
                                    val call = Intent(
                                            Intent.ACTION_CALL, Uri.parse("tel:" + orderDetailBean.mobilePhone)
                                    )
                                    startActivity(call)
                                }
                        )
                    }

                    override fun onDenied(result: Int) {
                        super.onDenied(result)
                        showToast("未授予拨打电话权限")
                    }
                }
            )
        }

        order_code_copy.setOnClickListener {

            // Copies the displayed order code, trimmed, as a plain-text clip with a null label.
            val text = order_detail_code.text.toString()

            val copyText = text.trim()
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText(null, copyText))
            showToast("文本已复制！")
        }

        order_trace.setOnClickListener {
            val bundle = Bundle()
            // Uses the orderId from the loaded bean, not the id extra.
            bundle.putString("id", orderDetailBean.orderId)
            jumpNewPage(this@MyOrderDetailActivity, TraceDirListActivity::class.java, bundle)
        }
    }

    private fun updateTraceView() {
        // The trace area is visible only for statuses "7", "9" and "13" and hidden for any other
        // value.
        if ("7" == orderStatus ||
            "9" == orderStatus ||
            "13" == orderStatus) {
            trace_cl.visibility = View.VISIBLE
        } else {
            trace_cl.visibility = View.GONE
        }
    }

    private fun returnActivity(result: Int) {
        // Sends a different store-change broadcast depending on whether the stored
        // SP_STORE_IS_SERVICE value is "1". The list refresh broadcast then goes out in either
        // case, before RESULT_OK with sendType is set and the page finishes with an animation.
        if ("1" == getSharedPreString("SP_STORE_IS_SERVICE", "")) {
            notifyReceivers("change_store")
        } else {
            notifyReceivers("change_store_other")
        }
        notifyReceivers("NOTIFY_CHANGE_ORDER_MY_LIST")
        val backIntent = Intent()
        backIntent.putExtra("sendType", result)
        setResult(Activity.RESULT_OK, backIntent)
        finishAndAnimation(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each branch needs non-null data and ignores resultCode. Code 1 returns through
        // returnActivity(1), while codes 2 (refuse) and 3 (transport) simply finish this page.
        if (1 == requestCode && null != data) {
            returnActivity(1)
        }
        if (2 == requestCode && null != data) {
            finish()
        }
        if (3 == requestCode && null != data) {
            finish()
        }
    }

    override fun dsOrderDetailFail() {
        super.dsOrderDetailFail()
        //显示出网络连接错误
        val networkFailView = findViewById<VelveVoNetworkFail>(R.id.network_fail)
        // Shows the network-fail view and hides the content only when the fail view is currently
        // gone, so repeated failures change nothing further.
        if (networkFailView.visibility == View.GONE) {
            networkFailView.visibility = View.VISIBLE
            val content = findViewById<ScrollView>(R.id.content)
            content.visibility = View.GONE
        }
    }

    // This and the overrides below only call the interface defaults; this page reacts only to the
    // detail callbacks.
    override fun orderDelOrBackSuccess() {
        super.orderDelOrBackSuccess()
    }

    override fun orderReturnSuccess() {
        super.orderReturnSuccess()
    }


    override fun orderUpdateSuccess() {
        super.orderUpdateSuccess()
    }

    override fun dsOrderListSuccess() {
        super.dsOrderListSuccess()
    }

    override fun dsOrderListSuccess(dataBean: PageDataBean<DSOrderListBean>) {
        super.dsOrderListSuccess(dataBean)
    }

    override fun dsOrderListFail() {
        super.dsOrderListFail()
    }

    override fun orderProNumSuccess(proNum: String, num: Int) {
        super.orderProNumSuccess(proNum, num)
    }

    override fun orderProDeleteSuccess(detailIdList: List<String>) {
        super.orderProDeleteSuccess(detailIdList)
    }

    override fun orderDetailListSuccess(list: List<ProductBean>) {
        super.orderDetailListSuccess(list)
    }

    override fun orderDetailListFail() {
        super.orderDetailListFail()
    }

    override fun orderAdoptSuccess() {
        super.orderAdoptSuccess()
    }

    override fun orderSettlementSuccess() {
        super.orderSettlementSuccess()
    }

    override fun orderConfirmSuccess() {
        super.orderConfirmSuccess()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching releases this activity from the presenter once it is destroyed.
        directSendOrderPresenter.detachView()
    }
}
