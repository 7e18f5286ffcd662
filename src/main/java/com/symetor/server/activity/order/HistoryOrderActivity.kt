/*
 * Shows a customer's order counts and amounts in two panels, each split into three groups plus a
 * total line. onCreate attaches the activity to a ProductPresenter and starts two loads: one
 * bounded by getLastThreeMonths() and getCurrentDate(), and one with no dates. The presenter
 * answers through the two ProductView success callbacks, which write the TextViews. Six tappable
 * rows open order list screens, passing on the customer id and name from the launching Intent.
 */
package com.symetor.server.activity.order

import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velvevo.ccb.server.ProBrandBean
import com.velvevo.ccb.server.ProCategoryBean
import com.velvevo.ccb.server.ProPropertyBean
import com.velvevo.ccb.server.ProSupplier
import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney

class HistoryOrderActivity : BaseActivity(), ProductView {


    /**
     * One presenter for the activity's whole life; it reaches the screen only through the
     * ProductView methods overridden here.
     */
    private val mProductPresenter = ProductPresenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order)
        toolbarStyle(0, "历史订单")
        // Attached before either load starts, so the presenter has a view to deliver results to.
        mProductPresenter.attachView(this)

        mProductPresenter.run {
            // Ranged request from the getLastThreeMonths() date up to today, with false as the
            // last argument; a missing subCustomerId extra is passed on as null.
            loadMainInfo("http://api.example/order/detailCount/",
                intent.getStringExtra("subCustomerId"), getLastThreeMonths(), getCurrentDate(), false)
            loadMainInfo1("http://api.example/order/detailCount/", intent.getStringExtra("subCustomerId"))
        }

        // The three order_lately rows call with flag true, and the three order_all rows further
        // down leave it false; the first argument, 0 or 1, becomes sendType.
        findViewById<ConstraintLayout>(R.id.cl_order_lately_del).setOnClickListener {
            gotoOrderListActivity(0, true)
        }

        findViewById<ConstraintLayout>(R.id.cl_order_lately_dir).setOnClickListener {
            gotoOrderListActivity(1, true)
        }

        findViewById<ConstraintLayout>(R.id.cl_order_lately_oneself).setOnClickListener {
            gotoMyOrderAllListActivity(true)
        }

        findViewById<ConstraintLayout>(R.id.cl_order_all_del).setOnClickListener {
            gotoOrderListActivity(0)
        }

        findViewById<ConstraintLayout>(R.id.cl_order_all_dir).setOnClickListener {
            gotoOrderListActivity(1)
        }

        findViewById<ConstraintLayout>(R.id.cl_order_all_oneself).setOnClickListener {
            gotoMyOrderAllListActivity()
        }

    }

    /**
     * Fills only the order_lately_* views: a total line of totalQty orders and the formatted
     * totalAmount, then a count and an amount for each of the dc, another and self groups.
     */
    override fun proMainOrderInfoSuccess(productBean: ProductBean) {
        findViewById<TextView>(R.id.order_lately_total).text =
            "合计:    ${productBean.totalQty}单    ${formatMoney(this, productBean.totalAmount)}"

        findViewById<TextView>(R.id.order_lately_del_num).text = "${productBean.dcOrderCount}单"
        findViewById<TextView>(R.id.order_lately_del_amount).text = formatMoney(this, productBean.dcOrderAmount)

        findViewById<TextView>(R.id.order_lately_dir_num).text = "${productBean.anotherCount}单"
        findViewById<TextView>(R.id.order_lately_dir_amount).text = formatMoney(this, productBean.anotherAmount)

        findViewById<TextView>(R.id.order_lately_oneself_num).text = "${productBean.selfCount}单"
        findViewById<TextView>(R.id.order_lately_oneself_amount).text = formatMoney(this, productBean.selfAmount)
    }


    /**
     * Same layout as proMainOrderInfoSuccess but writes only the order_all_* views, so neither
     * callback overwrites the other's panel whatever order they arrive in.
     */
    override fun proMainOrderInfoSuccess1(productBean: ProductBean) {
        findViewById<TextView>(R.id.order_all_total).text =
            "合计:    ${productBean.totalQty}单    ${formatMoney(this, productBean.totalAmount)}"

        findViewById<TextView>(R.id.order_all_del_num).text = "${productBean.dcOrderCount}单"
        findViewById<TextView>(R.id.order_all_del_amount).text = formatMoney(this, productBean.dcOrderAmount)

        findViewById<TextView>(R.id.order_all_dir_num).text = "${productBean.anotherCount}单"
        findViewById<TextView>(R.id.order_all_dir_amount).text = formatMoney(this, productBean.anotherAmount)

        findViewById<TextView>(R.id.order_all_oneself_num).text = "${productBean.selfCount}单"
        findViewById<TextView>(R.id.order_all_oneself_amount).text = formatMoney(this, productBean.selfAmount)

    }


    /**
     * Opens OrderListActivity for one sendType; the incoming subCustomerId is forwarded under the
     * different key subCustomer.
     */
    private fun gotoOrderListActivity(type: Int,flag:Boolean=false) {
        val bundle = Bundle()
        bundle.putInt("sendType",type)
        bundle.putString("subCustomer",intent.getStringExtra("subCustomerId"))
        bundle.putString("subCustomerName",intent.getStringExtra("subCustomerName"))
        // With flag false the type key is left out entirely rather than set to some other value.
        if (flag){
            bundle.putInt("type",0)
        }
        jumpNewPageForResult(this,OrderListActivity::class.java,bundle = bundle)
    }

    /**
     * Same extras as gotoOrderListActivity without sendType, sent to MyOrderAllListActivity from
     * the two oneself rows.
     */
    private fun gotoMyOrderAllListActivity(flag:Boolean=false){
        val bundle = Bundle()
        bundle.putString("subCustomer",intent.getStringExtra("subCustomerId"))
        bundle.putString("subCustomerName",intent.getStringExtra("subCustomerName"))
        if (flag){
            bundle.putInt("type",0)
        }
        jumpNewPageForResult(this,MyOrderAllListActivity::class.java,bundle = bundle)
    }
}
