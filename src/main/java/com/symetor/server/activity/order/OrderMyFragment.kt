/*
 * Shows the current user's supplier orders in a paged list with swipe-to-refresh, filtered by
 * values taken from the fragment arguments or from resetLoadList. The fragment registers itself as
 * the OrderPresenter's view on attach and unregisters on detach. loadList asks the presenter for
 * page pageIndex + 1, and the presenter answers through orderListSuccess or orderListFail.
 * isClickOther marks that the next load must restart from page one. The host activity must be
 * MyOrderAllListActivity, because the toolbar colour, tab counts and detail navigation all cast to
 * it.
 */
package com.symetor.server.activity.order

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.OrderListBean
import com.velvevo.ccb.server.OrderPresenter
import com.velvevo.ccb.server.OrderView
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.getSharedPreBoolean
import com.symetor.server.R
import com.symetor.server.util.formatMoney

class OrderMyFragment : VelveVoFragment(), OrderView {
	/**
	 * The filter fields from here to endDate count as unset when empty, which is how isFilterd
	 * decides whether any filter is active.
	 */
	private var provOrderNo: String = ""
	private var subCustomerId: String = ""
	private var subCustomerName: String = ""
	private var providerUserId: String = ""
	private var providerUserName: String = ""
	private var createEmpName: String = ""
	private var code: String = ""
	private var begDate: String = ""
	private var endDate: String = ""
	/**
	 * Set only from the "sendType" argument and read in orderListSuccess to choose which tab's
	 * count to update, so the arguments must carry it.
	 */
	private lateinit var sendType: String
	/**
	 * Holds the last page the server returned; loadList requests pageIndex + 1, so 0 means the
	 * next request is page 1.
	 */
	private var pageIndex: Int = 0
	/**
	 * When true, loadList restarts at page 1; it is also what orderListFail passes to failure.
	 */
	private var isClickOther = false
	private var orderStatus = "-1"
	private val orderPresenter = OrderPresenter()
	private var isFromMainOtherActivity: Boolean = getSharedPreBoolean("isFromMainOtherActivity", false)
	/**
	 * Turns true only in onActivityCreated, so change() recolours the toolbar only once the
	 * filters have been read.
	 */
	private var isCheckFilter: Boolean = false
	/**
	 * Only passed out through getBundle; it plays no part in the list request.
	 */
	private var orderType: String? = "1"

	override fun onAttach(context: Context) {
		super.onAttach(context)
		orderPresenter.attachView(this)
	}

	override fun change() {
		if (isCheckFilter) {
			checkFilterTextColor()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_delivery_order, null)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		isCheckFilter = true
		// "sendType" and "orderStatus" are required here because of the non-null assertions;
		// "type" 0 sets a three-month range ending today, which also makes isFilterd true.
		arguments?.let {
			sendType = it.getString("sendType")!!
			orderStatus = it.getString("orderStatus")!!
			it.getString("subCustomer")?.let { subCustomer ->
				subCustomerId = subCustomer
			}
			it.getString("subCustomerName")?.let { subCustomerName ->
				this.subCustomerName = subCustomerName
			}
			if (it.getInt("type", -1) == 0) {
				endDate = getCurrentDate()
				begDate = getLastThreeMonths()
			}
		}
		checkFilterTextColor()
		// Bounds are set once so that setCompoundDrawables can draw this one shared badge on every
		// row.
		val drawable = resources.getDrawable(R.mipmap.member_logo)
		drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

		val adapter = object : CommonAdapter<OrderListBean>(activity, R.layout.recycler_item_order, PUBLIC_IMAGE_LOADER, list) {
			override fun convert(holder: ViewHolder?, t: OrderListBean?, position: Int) {
				// Uses totalSupplyTaxAmount when it is non-null and falls back to taotalPayAmount
				// otherwise.
				holder?.setText(R.id.item_price, formatMoney(this@OrderMyFragment.activity, t!!.totalSupplyTaxAmount
						?: t.taotalPayAmount))
				holder?.setText(R.id.order_supplier_name, t!!.subCustomerName)
				val tvSupplierName = holder?.getView<TextView>(R.id.order_supplier_name)
				// Rows are recycled, so every branch sets the drawables; only memberLevel "2"
				// shows the badge, and any other value or an empty one clears it.
				if (!t!!.memberLevel.isNullOrEmpty()) {
					if (t.memberLevel == "2") {
						tvSupplierName!!.setCompoundDrawables(null, null, drawable, null)
					} else {
						tvSupplierName!!.setCompoundDrawables(null, null, null, null)
					}
				} else {
					tvSupplierName!!.setCompoundDrawables(null, null, null, null)
				}


				holder?.setText(R.id.item_order, t.orderCode)
				// Keeps only the text before the first space, so a value that includes a time
				// shows just its date part.
				holder?.setText(R.id.item_time, t.sendTime.split(" ")[0])
				holder?.setText(R.id.item_person, t.createEmpName)
				holder?.setText(R.id.adapter_order_send_num, "共" + t.totalQty + "种")
				holder?.setVisible(R.id.item_img, false)
				// Each bind creates a new horizontal image adapter for the row's inner list.
				val recyclerview = if (holder != null) holder.getView<RecyclerView>(R.id.item_recycler) else null

				// At most the first four product images are shown
				val data = if (t.imgUrls.size <= 4) t.imgUrls else t.imgUrls.subList(0, 4)
				val imageAdapter = object : CommonAdapter<String>(this@OrderMyFragment.activity, R.layout.recycler_item_image, PUBLIC_IMAGE_LOADER, data) {
					override fun convert(holder: ViewHolder?, imgurl: String?, position: Int) {
						holder?.initImageData(R.id.image, imgurl)
					}
				}
				recyclerview?.layoutManager = LinearLayoutManager(this@OrderMyFragment.activity, LinearLayoutManager.HORIZONTAL, false)
				recyclerview?.overScrollMode = View.OVER_SCROLL_NEVER
				recyclerview?.adapter = imageAdapter
				// Both the image strip and the whole row open the same order detail.
				holder?.setOnClickListener(R.id.item_recycler_click, View.OnClickListener {
					(this@OrderMyFragment.activity as MyOrderAllListActivity).gotoOrdDetailActivity(t.orderId, t.status)
				})
				holder?.setItemOnClickListener(View.OnClickListener {
					(this@OrderMyFragment.activity as MyOrderAllListActivity).gotoOrdDetailActivity(t.orderId, t.status)
				})
			}
		}


		requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.layoutManager = GridLayoutManager(activity, 1)
		requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(SpaceGridLayoutDecoration(0f, false, false, false, false))
		// Load-more calls loadList(false), which shows no dialog; isClickOther is normally false
		// here, so it fetches the page after pageIndex.
		requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).setAdapter(adapter, object : LoadMoreWrapper.OnLoadMoreListener {
			override fun onLoadMoreRequested() {
				loadList(false)
			}
		})
		requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).isEnabled = true
		requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
			override fun onRefresh() {
				// Pull-to-refresh forces a restart at page 1 without a dialog.
				isClickOther = true
				loadList(false)
			}
		})

		// Retry after a network failure keeps the current isClickOther, so it reloads whichever
		// page was pending.
		requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).networkFail.setOnReloadListener(View.OnClickListener {
			loadList()
		})

		loadList()
	}

	/**
	 * Packs the current filters into a Bundle, using keys that differ from the argument keys;
	 * "status" is always empty.
	 */
	fun getBundle(): Bundle {
		return Bundle().apply {
			putString("orderType", orderType)
			putString("name", createEmpName)
			putString("code", code)
			putString("start", begDate)
			putString("end", endDate)
			putString("status", "")
			putString("provOrderNo", provOrderNo)
			putString("subCustomer", subCustomerId)
			putString("subCustomerName", subCustomerName)
			putString("providerUserId", providerUserId)
			putString("providerUserName", providerUserName)

		}
	}

	/**
	 * Any changed field flags a reload; the customer and provider names are replaced only when
	 * their ids change. If every value matches, it reloads only if isClickOther is still true from
	 * an earlier load that did not succeed.
	 */
	fun resetLoadList(lName: String, lCode: String, lStart: String, lEnd: String, lprovOrderNo: String = "", lsubCustomerId: String = "", lsubCustomerName: String = "", lproviderUserId: String = "", lproviderUserName: String = "") {
		if (createEmpName != lName) {
			isClickOther = true
			createEmpName = lName
		}
		if (code != lCode) {
			isClickOther = true
			code = lCode
		}
		if (begDate != lStart) {
			isClickOther = true
			begDate = lStart
		}
		if (endDate != lEnd) {
			isClickOther = true
			endDate = lEnd
		}
		if (provOrderNo != lprovOrderNo) {
			isClickOther = true
			provOrderNo = lprovOrderNo
		}
		if (subCustomerId != lsubCustomerId) {
			isClickOther = true
			subCustomerId = lsubCustomerId
			subCustomerName = lsubCustomerName
		}
		if (providerUserId != lproviderUserId) {
			isClickOther = true
			providerUserId = lproviderUserId
			providerUserName = lproviderUserName
		}

		checkFilterTextColor()
		if (isClickOther) {
			loadList()
		}
	}

	/**
	 * Paints the host toolbar text red while any filter is active, and the label colour otherwise.
	 */
	fun checkFilterTextColor() {
		if (isFilterd()) {
			(activity as MyOrderAllListActivity).findViewById<TextView>(R.id.toolbar_text).setTextColor(resources.getColor(R.color.colorRed))
		} else {
			(activity as MyOrderAllListActivity).findViewById<TextView>(R.id.toolbar_text).setTextColor(resources.getColor(R.color.label_text))
		}
	}

	/**
	 * A date range counts as a filter only when both ends are set.
	 */
	private fun isFilterd(): Boolean {
		return !TextUtils.isEmpty(createEmpName) || !TextUtils.isEmpty(code) ||
				(!TextUtils.isEmpty(begDate) && !TextUtils.isEmpty(endDate)) ||
				!TextUtils.isEmpty(provOrderNo) ||
				!TextUtils.isEmpty(subCustomerId) || !TextUtils.isEmpty(providerUserId)

	}

	/**
	 * The change notification restarts the list from page 1 with a dialog.
	 */
	override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
		super.receive(type, list, orderQty, index, any)
		if (type == "NOTIFY_CHANGE_ORDER_MY_LIST") {
			isClickOther = true
			loadList()
		}
	}

	override fun orderListSuccess(pageDataBean: PageDataBean<OrderListBean>) {
		// Clearing this after success lets later load-more calls continue from the returned page.
		isClickOther = false

		(activity as MyOrderAllListActivity).changeTabText(sendType, pageDataBean.dataCount.toString())
		pageIndex = pageDataBean.pageIndex
		val recycler = requireView().findViewById<VelveVoRecyclerView>(R.id.recycler)
		// Page 1 replaces the list; later pages append, e.g. 20 rows plus a 20-row page inserts at
		// position 20 with count 20.
		if (pageIndex == 1) {
			list.clear()
			list.addAll(pageDataBean.list)
			recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
		} else {
			val startPosition = list.size
			list.addAll(pageDataBean.list)
			recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, startPosition, pageDataBean.list.size)
		}
	}

	override fun orderListFail() {
		requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).failure(isClickOther)
	}

	/**
	 * The same instance is handed to the adapter and then changed in place, so it must never be
	 * reassigned.
	 */
	private val list = arrayListOf<OrderListBean>()

	/**
	 * Example: with pageIndex 3, it requests page 4; if isClickOther is true, it requests page 1
	 * instead.
	 */
	private fun loadList(isShowDialog: Boolean = true) {
		if (isClickOther) {
			pageIndex = 0
		}
		orderPresenter.mySupplierOrderList("http://api.example/order/supplierOrderList/",pageIndex + 1, 0, begDate, endDate, code,subCustomerId,"", provOrderNo, providerUserId, createEmpName, orderStatus,  isShowDialog)
	}

	/**
	 * Detaching the view stops the presenter from calling back into a fragment that is no longer
	 * attached.
	 */
	override fun onDetach() {
		super.onDetach()
		orderPresenter.detachView()
	}
}
