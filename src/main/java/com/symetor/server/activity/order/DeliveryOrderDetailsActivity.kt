/*
 * Lists the products of one order and shows, for each product, its image, name, price and
 * quantity, plus an optional period, earliest production date and sent quantity. onCreate reads
 * the order id, type and status from the launching intent. doTimeTask later attaches the
 * presenter, builds the adapter over the shared list, sets up the recycler view and requests the
 * products through loadList. The presenter answers through orderProListSuccess, which refills the
 * list in place, or through orderProListFail, whose reload action calls loadList again, until
 * onDestroy detaches it.
 */
package com.symetor.server.activity.order

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.ccb.server.LessRuleBean
import com.velvevo.ccb.server.OrderDetailBean
import com.velvevo.ccb.server.OrderListBean
import com.velvevo.ccb.server.OrderPresenter
import com.velvevo.ccb.server.OrderView
import com.velvevo.ccb.server.ProductBean
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney

class DeliveryOrderDetailsActivity : BaseActivity(), OrderView {
    /**
     * These OrderView callbacks only delegate to the inherited implementations; this screen acts
     * only on orderProListSuccess and orderProListFail.
     */
    override fun lessRuleSuccess(pageDataBean: PageDataBean<LessRuleBean>) {
        super.lessRuleSuccess(pageDataBean)
    }

    override fun orderDeleteOrBackSuccess() {
        super.orderDeleteOrBackSuccess()
    }

    override fun orderDetailFail() {
        super.orderDetailFail()
    }

    override fun orderDetailSuccess(orderDetailBean: OrderDetailBean, str: String) {
        super.orderDetailSuccess(orderDetailBean, str)
    }

    override fun orderListFail() {
        super.orderListFail()
    }

    override fun orderListSuccess(pageDataBean: PageDataBean<OrderListBean>) {
        super.orderListSuccess(pageDataBean)
    }

    override fun orderProDeleteSuccess(detailIdList: List<String>) {
        super.orderProDeleteSuccess(detailIdList)
    }

    override fun orderProNumSuccess(proNum: String, newNum: Int) {
        super.orderProNumSuccess(proNum, newNum)
    }

    override fun orderSettlementSuccess() {
        super.orderSettlementSuccess()
    }

    /**
     * Attached in doTimeTask and detached in onDestroy, so callbacks reach this activity only
     * between those two points.
     */
    private val deliveryOrderPresenter =
            OrderPresenter()
    private lateinit var adapter: CommonAdapter<ProductBean>
    private var isProChange = false
    /**
     * The adapter is given this same instance, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old rows.
     */
    private val list = ArrayList<ProductBean>()
    /**
     * Holds -1 until scrolling first comes to rest.
     */
    private var firstVisiblePosition = -1
    private lateinit var orderId: String
    private lateinit var orderType: String
    /**
     * Falls back to an empty string when the extra is missing, which hides the sent quantity in
     * every row.
     */
    private var status = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        // The type and id extras must be present, because lateinit String properties cannot hold
        // null; only the status extra has a fallback.
        orderType = intent.getStringExtra(BUNDLE_DIR_ORDER_TYPE)
        toolbarStyle(0, "订单明细", isShadow = true)
        orderId = intent.getStringExtra(BUNDLE_DIR_ORDER_ID)
        status = intent.getStringExtra("orderStatus") ?: ""
        initListener()
    }

    override fun doTimeTask() {
        deliveryOrderPresenter.attachView(this)
        adapter = object : CommonAdapter<ProductBean>(
                this,
                R.layout.recycler_item_order_del_details,
                PUBLIC_IMAGE_LOADER,
                list
        ) {
            // Items are unwrapped with !!, so a null product throws. Each branch below sets
            // visibility both ways because a recycled holder keeps the state of the row it showed
            // before.
            override fun convert(holder: ViewHolder?, t: ProductBean?, position: Int) {
                holder?.initImageData(R.id.item_img, t!!.imgUrl)
                holder?.setText(R.id.item_name, t!!.productName)
                holder?.setText(R.id.item_price, formatMoney(this@DeliveryOrderDetailsActivity, t!!.price))
                holder?.setText(R.id.item_num, t!!.orderQty)

                //处理商品期数
                val productDescription = t!!.productDescription
                if (productDescription == null || productDescription.isEmpty()) {
                    holder?.setVisible(R.id.order_details_period_tv, false)
                } else {
                    holder?.setVisible(R.id.order_details_period_tv, true)
                    holder?.setText(R.id.order_details_period_tv, t.productDescription)
                }

                //处理商品最早生产日期
                val minProduceDate = t.minProduceDate
                if (minProduceDate == null || minProduceDate.isEmpty()) {
                    holder?.setVisible(R.id.adapter_order_date_rl, false)
                } else {
                    holder?.setVisible(R.id.adapter_order_date_rl, true)
                    holder?.setText(R.id.date_tv, t.minProduceDate)
                }

                // The sent quantity appears only when the order status is "13" or "6" and sendQty
                // is a non-empty, non-negative number. With status "6", sendQty "3" shows 3 and
                // "-1" hides both views, and any other status hides them whatever sendQty holds. A
                // non-numeric sendQty makes toInt throw NumberFormatException.
                if (status != "13" && status != "6") {
                    holder?.setVisible(R.id.adapter_send_qty_tv, false)
                    holder?.setVisible(R.id.adapter_send_qty, false)
                } else {
                    val sendQty = t.sendQty
                    if (null == sendQty || sendQty.isEmpty() || sendQty.toInt() < 0) {
                        holder?.setVisible(R.id.adapter_send_qty_tv, false)
                        holder?.setVisible(R.id.adapter_send_qty, false)
                    } else {
                        holder?.setVisible(R.id.adapter_send_qty_tv, true)
                        holder?.setVisible(R.id.adapter_send_qty, true)
                        holder?.setText(R.id.adapter_send_qty, t.sendQty)
                    }
                }
            }

        }
        val recyclerView = findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(
                LineLinearLayoutDecoration(
                        8f,
                        8f,
                        true
                )
        )
        findViewById<VelveVoRecyclerView>(R.id.recycler).adapter = adapter
        // Retrying after a failure reruns the same full request, with the loading dialog shown by
        // default.
        findViewById<VelveVoRecyclerView>(R.id.recycler).networkFail.setOnReloadListener { loadList() }
        findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The first visible position is read only when scrolling settles, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    firstVisiblePosition =
                            (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                }
            }
        })
        loadList()
    }

    /**
     * Returns true only when every product is selected; an empty list also yields true because the
     * loop never runs.
     */
    private fun getCheckState(): Boolean {
        list.forEach {
            if (!it.isSelected) {
                return false
            }
        }
        return true
    }

    override fun orderProListSuccess(pageDataBean: PageDataBean<ProductBean>) {
        super.orderProListSuccess(pageDataBean)
        // Replaces the whole content, so a reload never duplicates rows.
        list.clear()
        list.addAll(pageDataBean.list)
        findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged()
    }

    override fun orderProListFail() {
        super.orderProListFail()
        findViewById<VelveVoRecyclerView>(R.id.recycler).failure(
                false
        )
    }


    private fun loadList(isShowDialog: Boolean = true) {
        val filter_url = "http://appapi.server.example/order/detailDcOrderProducts/"
        // Requests page 1 with a page size of Int.MAX_VALUE, so the whole product list arrives in
        // one response and no paging is handled.
        deliveryOrderPresenter.orderProList(filter_url, orderId, 1, Int.MAX_VALUE, isShowDialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        deliveryOrderPresenter.detachView()
    }

    private fun initListener() {
    }
}
