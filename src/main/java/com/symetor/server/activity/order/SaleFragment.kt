/*
 * Shows one tab of a paged product list, filtered by the "productType" argument, and lets the user
 * list, delist, edit, recommend and batch-select products. Every load goes through
 * loadProductList, which sends filter, sort and page values to ProductPresenter. The presenter
 * answers through the ProductView callbacks in this class, such as productListSuccess,
 * proRecommendSuccess and productBatchEditSuccess. proList, the productId-to-row map and
 * editProIdList hold shared state and must stay index-aligned. isClickOther decides whether the
 * next load starts again at page 1 or appends the next page. receive reacts to batch events by
 * removing rows in place or by reloading.
 */
package com.symetor.server.activity.order

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvevo.application.base.view.VelveVoImageState
import com.velvevo.application.base.view.popup.VelveVoPopupWindow
import com.velvevo.application.base.view.popup.PopupWindowClick
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.util.InputBatchClickListener
import com.symetor.server.util.SORT_TYPE_TWO
import com.symetor.server.util.changeDcDistQtyTextColor
import com.symetor.server.util.changeTextColor
import com.symetor.server.util.createQtyEditDialog
import com.symetor.server.util.formatMoney
import com.symetor.server.util.formatPoint
import com.symetor.server.util.initSortPopupWindow
import kotlinx.android.synthetic.main.fragment_sale.*
import kotlinx.android.synthetic.main.recycler_item_pro_list.view.*
import java.text.DecimalFormat

class SaleFragment : VelveVoFragment(), ProductView {

    /**
     * Read from the fragment arguments in onActivityCreated. Values "0" and "1" make the action a
     * delist (see isBatchDown). Value "2" hides the recommend controls and changes how receive
     * handles batch events.
     */
    internal var productType = "0"
    internal val productPresenter = ProductPresenter()
    /**
     * Backing list for linearAdapter. Rows are looked up by index, so any change to it must be
     * followed by a map rebuild and a recycler notification.
     */
    internal val proList = ArrayList<ProductBean>()

    /**
     * Maps productId to its current row index in proList. notifyChangedView relies on it, so it is
     * rebuilt after every removal, and productListSuccess extends it on every page.
     */
    private val map = SimpleArrayMap<String, Int>()

    /**
     * When true, rows show a selection box and the bottom batch bar is visible. It is set by
     * pro_list_select and cleared by selectCancle.
     */
    var isEditState = false
    /**
     * Ids of checked products. The row check listener and the select-all listener add to it, and
     * row binding also adds selected products whose id is missing. checkAll compares its size with
     * proList.
     */
    internal val editProIdList = ArrayList<String>()

    /**
     * Search keyword, also passed to changeTextColor on each row. A non-empty value counts as an
     * active filter.
     */
    internal var productCondition = ""

    private var productCategoryName = ""
    private var productCategoryCode = ""

    private var productPropertyName = ""
    private var productPropertyId = ""

    private var productBrandName = ""
    private var productBrandId = ""

    private var orderCondition = ""
    private var orderConditionType = ""

    private lateinit var linearAdapter: CommonAdapter<ProductBean>
    private var pageIndex: Int = 0
    private lateinit var popupWindow: VelveVoPopupWindow

    /**
     * Marks the next load as a fresh query. loadProductList then resets paging to page 1, and
     * productListSuccess clears it. A failure leaves it set, and productListFailure passes it on.
     */
    private var isClickOther = false

    /**
     * First visible row, captured when scrolling stops. -1 means no position has been recorded
     * since the last fresh query.
     */
    private var firstVisiblePosition = -1

    private val format = DecimalFormat("0.00")

    /**
     * The presenter is attached here and detached in onDetach, so its callbacks only reach this
     * fragment while it is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        productPresenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sale, null)
    }

    /**
     * Order matters here: the popup and listeners are wired before the adapter exists, and
     * setLinearRecyclerView must run before the first loadProductList so the result has an adapter
     * to land in.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Sort popup. Choosing an entry stores its pair as the order condition and type, then
        // reloads from page 1.
        popupWindow = initSortPopupWindow(activity, R.layout.popup_window_recyclerview, SORT_TYPE_TWO, object : PopupWindowClick {
            override fun click(pair: Pair<String, String>, name: String, any: Any?) {
                // Picking the sort already shown does nothing, which avoids a reload that would
                // change nothing.
                if (tv_sort_name.text != name) {
                    tv_sort_name.text = name
                    isClickOther = true
                    orderCondition = pair.first
                    orderConditionType = pair.second
                    loadProductList(true)
                }
            }
        }, object : PopupWindow.OnDismissListener {
            // Hides the dim background that tv_sort_name shows when it opens the popup.
            override fun onDismiss() {
                content_bg.visibility = View.GONE
            }
        })

        initListener()

        productType = arguments!!.getString("productType")
        // The batch button label follows the tab: types "0" and "1" get one action label, all
        // other types get the other.
        if (isBatchDown()) {
            pro_batch_all.text = "下架"
        } else {
            pro_batch_all.text = "上架"
        }

        isBatchDown()
        // Store flag read once. Together with productType it decides whether rows show the
        // recommend controls.
        var tag = getSharedPreString("SP_STORE_IS_SERVICE", "")
        linearAdapter = object : CommonAdapter<ProductBean>(activity, R.layout.recycler_item_pro_list, PUBLIC_IMAGE_LOADER, proList) {
            @SuppressLint("ResourceAsColor")
            override fun convert(holder: ViewHolder?, product: ProductBean?, position: Int) {
                // Recommend controls are shown only when the tab is not type "2" and the stored
                // flag equals "1"; otherwise both views are hidden.
                if (productType != "2" && "1" == tag) {
                    holder!!.setVisible(R.id.pro_recommend_line_rl, true)
                    holder.setVisible(R.id.rl_pro_recommend, true)
                } else {
                    holder!!.setVisible(R.id.pro_recommend_line_rl, false)
                    holder.setVisible(R.id.rl_pro_recommend, false)
                }
                val tvDown = holder.itemView.pro_batch_down
                val tvRecommend = holder.itemView.findViewById<TextView>(R.id.tv_pro_recommend)
                val ivRecommend = holder.itemView.findViewById<ImageView>(R.id.pro_recommend_iv)
                val imageState = holder.itemView.findViewById<VelveVoImageState>(R.id.pro_select)
                if (isBatchDown()) {
                    tvDown.text = "下架"
                } else {
                    tvDown.text = "上架"
                }

                if (isEditState) {
                    imageState.visibility = View.VISIBLE
                } else {
                    imageState.visibility = View.GONE
                }

                // A hotSaleProductId of "0" draws the unmarked icon with grey text; any other id
                // draws the marked icon in red.
                if ("0" == product!!.hotSaleProductId) {
                    ivRecommend.setImageResource(R.mipmap.pro_recommend)
                    tvRecommend.setTextColor(resources.getColor(R.color.tv_text_3))
                } else {
                    ivRecommend.setImageResource(R.mipmap.pro_recommend_ok)
                    tvRecommend.setTextColor(resources.getColor(R.color.colorRed))
                }

                holder.initImageData(R.id.pro_image, product.imgUrl)
                val tvProName = holder.itemView.pro_name
                changeTextColor(tvProName, product.productName, productCondition)
                val tvCanInventory = holder.itemView.pro_can_inventory
                changeDcDistQtyTextColor(product.distQty, tvCanInventory)
                holder.setText(R.id.pro_rebate_rate, formatPoint(product.rebateRate))
                holder.setText(R.id.pro_price_unTax, formatMoney(activity, product.taxPrice))
                holder.setText(R.id.pro_price, formatMoney(activity, product.settlementPrice))

                // The checkbox state is taken from the bean, so recycled views show the right
                // state.
                imageState.setCheck(product.isSelected)

                // Re-adds ids of beans already marked selected, for example after select-all,
                // without creating duplicates.
                if (product.isSelected && !editProIdList.contains(product.productId)) {
                    editProIdList.add(product.productId)
                }

                // Toggling a row keeps the bean, editProIdList and the select-all box in step;
                // checkAll re-derives the select-all box after each change.
                imageState.setListener(object : VelveVoImageState.OnCheckedChangeListener {
                    override fun onCheckedChanged(isCheck: Boolean) {
                        product.isSelected = isCheck
                        if (isCheck) {
                            editProIdList.add(product.productId)
                        } else {
                            editProIdList.remove(product.productId)
                        }
                        checkAll()
                    }
                })

                holder.setItemOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        bundle.putString("spId", product.spId)
                        jumpNewPage(activity, ProDetailActivity::class.java, bundle)
                    }
                })

                // Single-row list or delist. The one productId is sent along with its spId, and
                // only the delist path asks for confirmation before calling batchUpdate.
                holder.setOnClickListener(R.id.pro_batch_down, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val proList = mutableListOf(product.productId)
                        if (isBatchDown()) {
                            createMsgDialog(activity, "温馨提示", "您确定下架此商品吗？", confirm = object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    productPresenter.batchUpdate("https://api.shop.example/product/batchUpdate", productType, mutableListOf(product.spId), proList)
                                }
                            })
                        } else {
                            productPresenter.batchUpdate("https://api.shop.example/product/batchUpdate", productType, mutableListOf(product.spId), proList)
                        }
                    }
                })

                holder.setOnClickListener(R.id.pro_batch_edit, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the quantity and price dialog pre-filled with the row's values;
                        // the rebate rate is formatted first.
                        createQtyEditDialog(activity, "编辑", product.distQty, product.taxPrice, formatPoint(product.rebateRate), product.settlementPrice, object : InputBatchClickListener {
                            override fun onClick(qty: String, taxPrice: String, realPrice: String) {
                                // The row index is looked up at confirm time instead of using the
                                // bound position, because rows may have moved or been removed
                                // since binding. A product no longer in the list sends nothing.
                                val index = proList.indexOf(product)
                                if (index >= 0) {
                                    productPresenter.batchEdit("https://api.shop.example/product/update", productType, product.spId, qty, realPrice, taxPrice, product.productId, index)
                                }
                            }
                        })
                    }
                })

                holder.setOnClickListener(R.id.rl_pro_recommend, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Index is resolved at click time for the same reason. It comes back in
                        // proRecommendSuccess so the right bean is updated.
                        val index = proList.indexOf(product)
                        if (index >= 0) {
                            productPresenter.proRecommend("https://api.shop.example/product/updateHotProduct/", product.productId, position = index)
                        }
                    }
                })

            }
        }
        setLinearRecyclerView()
        loadProductList(true)
    }

    /**
     * 当前列表的操作是否为下架（类型 0、1）
     */
    internal fun isBatchDown(): Boolean {
        return "0" == productType || "1" == productType
    }

    /**
     * 检查是否全选
     */
    internal fun checkAll() {
        // Select-all is checked only when every row is selected and the list is not empty. For
        // example, 3 of 3 checks it, 2 of 3 leaves it clear, and 0 of 0 leaves it clear.
        list_select.setCheck(editProIdList.size == proList.size && editProIdList.size != 0)
    }

    /**
     * Applies filter values chosen elsewhere, syncs the search bar with the keyword, and forces a
     * reload from page 1. An empty keyword hides the search bar and clears its text.
     */
    fun resetLoadList(condition: String, categoryCode: String, productCategoryName: String,
                      brandId: String, productBrandName: String, propertyId: String, productPropertyName: String) {
        this.productCondition = condition
        this.productCategoryCode = categoryCode
        this.productCategoryName = productCategoryName
        this.productBrandId = brandId
        this.productBrandName = productBrandName
        this.productPropertyId = propertyId
        this.productPropertyName = productPropertyName

        if (TextUtils.isEmpty(productCondition)) {
            searchNotShow()
            filter_search.editText.setText("")
        } else {
            searchShow()
            filter_search.editText.setText(productCondition)
        }

        isClickOther = true
        loadProductList(true)
    }

    /**
     * Stores the returned id on the bean when the position is still in range, then redraws all
     * rows so the icon and colour update.
     */
    override fun proRecommendSuccess(id: String, position: Int) {
        if (proList.size > position) {
            proList[position].hotSaleProductId = id
        }
        recycler.notifyDataSetChanged()
    }

    /**
     * When isClear is set, the edited product no longer belongs in this tab, so its row is removed
     * and the map reindexed. Otherwise the quantity and two price fields are updated in place and
     * only that row is redrawn. The host's tab text is refreshed either way.
     */
    override fun productBatchEditSuccess(distQty: String, unTaxPrice: String, taxPrice: String, position: Int, isClear: Boolean) {
        if (proList.size > position) {
            if (isClear) {
                proList.removeAt(position)
                resetMap()
                recycler.notifyDataSetChanged()
            } else {
                val product = proList[position]
                product.distQty = distQty
                product.taxPrice = taxPrice
                product.settlementPrice = unTaxPrice
                recycler.notifyItemChanged(position)
            }
        }
        (activity as ProListActivity).changeTabText()
    }

    /**
     * Batch result events. The tab that the products leave removes those rows in place through
     * notifyChangedView. A tab that may gain them reloads without a dialog, starting again at page
     * 1. Edit events only reload the tab named in each branch.
     */
    override fun receive(type: String, proIdList: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, proIdList, orderQty, index, any)
        when (type) {
            "NOTIFY_PRO_BATCH_UP" -> {
                if ("2" == productType) {
                    notifyChangedView(proIdList)
                } else {
                    isClickOther = true
                    loadProductList(false)
                }
                (activity as ProListActivity).changeTabText()
            }
            "NOTIFY_PRO_BATCH_DOWN" -> {
                if ("0" == productType) {
                    notifyChangedView(proIdList)
                } else if ("2" == productType) {
                    isClickOther = true
                    loadProductList(false)
                }
                (activity as ProListActivity).changeTabText()
            }
            "NOTIFY_PRO_BATCH_DOWN_SALE_OUT" -> {
                if ("1" == productType) {
                    notifyChangedView(proIdList)
                } else if ("2" == productType) {
                    isClickOther = true
                    loadProductList(false)
                }
                (activity as ProListActivity).changeTabText()
            }
            "NOTIFY_PRO_EDIT_SALEING" -> {
                if ("1" == productType) {
                    isClickOther = true
                    loadProductList(false)
                }
            }
            "NOTIFY_PRO_EDIT_SALE_OUT" -> {
                if ("0" == productType) {
                    isClickOther = true
                    loadProductList(false)
                }
            }
        }
    }

    /**
     * Handles ids one at a time. Each removal shifts the later rows up, so the map is rebuilt
     * before the next id is looked up. For example, removing row 2 of 5 moves the old row 4 to
     * index 3. When the list becomes empty, edit mode is left.
     */
    private fun notifyChangedView(proIds: List<String>?) {
        var index:Int
        for (proId in proIds!!) {
            index = map[proId]!!
            proList.removeAt(index)
            editProIdList.remove(proId)
            recycler.notifyItemRemoved(index)
            resetMap()
            checkAll()
            if (proList.size == 0){
                selectCancle()
            }
        }
    }

    /**
     * Rebuilds the productId-to-index map from proList order. It is needed after any removal so
     * the indices match the rows again.
     */
    private fun resetMap() {
        map.clear()
        val size = proList.size
        for (i in 0 until size) {
            val productBean = proList[i]
            map.put(productBean.productId,i)
        }
    }

    private fun initListener() {

        // Select-all applies only in edit state. Each id is removed first and re-added only when
        // checking, so repeated toggles never duplicate ids. An empty list does nothing.
        list_select.setListener(object : VelveVoImageState.OnCheckedChangeListener {
            override fun onCheckedChanged(isCheck: Boolean) {
                if (proList.isEmpty()) {
                    return
                }

                for (product in proList) {
                    if (isEditState) {
                        product.isSelected = isCheck
                        editProIdList.remove(product.productId)
                        if (isCheck) {
                            editProIdList.add(product.productId)
                        }
                    }
                }

                recycler.updateData()
            }
        })

        // Enters edit mode by hiding the search and filter bars and showing the batch bar.
        // Rebinding then shows the row checkboxes.
        pro_list_select.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                constraintLayout3.visibility = View.GONE
                constraintLayout2.visibility = View.GONE
                pro_search_iv.visibility = View.GONE
                batch_all_cl.visibility = View.VISIBLE
                isEditState = true
                recycler.updateData()
            }
        })
        /* 取消编辑 */
        pro_cancel_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectCancle()
            }
        })
        /* 批量上架或者下架 */
        pro_batch_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Collects spIds and productIds of the selected beans into two lists in the same
                // order, which batchUpdate receives together.
                val list = ArrayList<String>()
                val tempList = ArrayList<String>()
                for (i in 0 until proList.size) {
                    val product = proList[i]
                    if (product.isSelected) {
                        list.add(product.spId)
                        tempList.add(product.productId)
                    }
                }

                // The empty check uses editProIdList rather than the collected lists, so nothing
                // is sent while no id is recorded; the user gets a prompt instead.
                if (editProIdList.size > 0) {
                    if (isBatchDown()) {
                        createMsgDialog(activity, "温馨提示", "您确定下架此商品吗？", confirm = object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                productPresenter.batchUpdate("https://api.shop.example/product/batchUpdate", productType, list, tempList)
                            }
                        })
                    } else {
                        productPresenter.batchUpdate("https://api.shop.example/product/batchUpdate", productType, list, tempList)
                    }
                } else {
                    showToast("请选择商品!")
                }

            }
        })

        pro_search_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchShow()
            }
        })

        et_search_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchNotShow()
            }
        })

        filter_search.editText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                //修改回车键功能
                // 先判断是否是“回车键”
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Only the key-down of Enter is consumed to run the search. The matching
                    // key-up and all other keys return false and go through normal handling.
                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                        LogUtil_d("EditTextUtil", "OnKeyListener")
                        filter_search.editText.hideKeyboard()
                        productCondition = filter_search.editText.text.toString()
                        isClickOther = true
                        loadProductList(true)
                        return true
                    }
                }
                return false
            }
        })

        search_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filter_search.editText.hideKeyboard()
                productCondition = filter_search.editText.text.toString()
                isClickOther = true
                loadProductList(true)
            }
        })

        filter_search.setClearListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                productCondition = ""
                isClickOther = true
                loadProductList(true)
            }
        })

        tv_sort_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shows the sort popup under the clicked label and dims the content behind it; the
                // popup's dismiss listener hides the dim view again.
                popupWindow.showAsDropDown(v!!, 0, 0)
                content_bg.visibility = View.VISIBLE
            }
        })

        tv_filtrate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("from", "NewProListActivity")
                bundle.putString("productCondition", productCondition)
                bundle.putString("productCategoryName", productCategoryName)
                bundle.putString("productCategoryCode", productCategoryCode)
                bundle.putString("productBrandName", productBrandName)
                bundle.putString("productBrandId", productBrandId)
                bundle.putString("productPropertyName", productPropertyName)
                bundle.putString("productPropertyId", productPropertyId)
                // Opens the filter screen with the current filter values and request code 1, so
                // that screen can start from what is already applied.
                jumpNewPageForResult(requireActivity(), ProFilterActivity::class.java, bundle, 1)
            }
        })
    }

    private fun searchShow() {
        constraintLayout3.visibility = View.VISIBLE
        pro_search_iv.visibility = View.GONE
    }

    private fun searchNotShow() {
        constraintLayout3.visibility = View.GONE
        pro_search_iv.visibility = View.VISIBLE
    }

    /**
     * Leaves edit mode and restores the normal bars. Selections in editProIdList and on the beans
     * are kept.
     */
    private fun selectCancle() {
        constraintLayout2.visibility = View.VISIBLE
        pro_search_iv.visibility = View.VISIBLE
        batch_all_cl.visibility = View.GONE
        isEditState = false
        recycler.updateData()
    }

    /**
     * Wires recovery and paging: retry after a network failure reloads page 1 and the host counts,
     * and pull-to-refresh starts a fresh query without a dialog.
     */
    private fun setRefreshAndOnReload() {
        recycler.networkFail.setOnReloadListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadProductList(true)
                (activity as ProListActivity).loadCountNum()
            }
        })

        recycler.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast works because GridLayoutManager extends LinearLayoutManager.
                    firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                }
            }
        })
        recycler.isEnabled = true
        recycler.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                isClickOther = true
                loadProductList(false)
            }
        })
    }

    /**
     * 设置商品列表RecyclerView的属性
     */
    private fun setLinearRecyclerView() {
        removeItemDecoration()
        // One span, so the grid lays rows out as a single column list.
        val gridLayoutManager = GridLayoutManager(activity, 1)
        recycler.recyclerView.layoutManager = gridLayoutManager
        recycler.recyclerView.addItemDecoration(
                SpaceGridLayoutDecoration(hasLeft = false, hasTop = false, hasRight = false, hasBottom = false))
        // Load-more requests the next page. isClickOther is normally false here, so
        // loadProductList asks for pageIndex + 1.
        recycler.setAdapter(linearAdapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadProductList(false)
            }
        })
        recycler.isEnabled = true
        recycler.changeLoadMoreViewBg(R.color.white)
        setRefreshAndOnReload()
    }

    private fun removeItemDecoration() {
        // Removes the existing decoration only when there is exactly one, so repeated setup does
        // not stack spacing.
        if (recycler.recyclerView.itemDecorationCount == 1) {
            recycler.recyclerView.removeItemDecorationAt(0)//去除最后一个ItemDecoration
        }
    }

    /**
     * A fresh query resets pageIndex to 0, so page 1 is requested; otherwise the page after the
     * last loaded one is requested. For example, after page 3 loads, load-more asks for 4. The
     * filter icon is updated first to match the values being sent.
     */
    private fun loadProductList(isShowDialog: Boolean) {
        if (isClickOther) {
            pageIndex = 0
            firstVisiblePosition = -1
        }

        setFilterState()

        productPresenter.productList("https://api.shop.example/product/list",
                pageIndex + 1, productCondition = productCondition, productCategoryCode = productCategoryCode,
                productPropertyId = productPropertyId, productBrandId = productBrandId,
                orderCondition = orderCondition, orderConditionType = orderConditionType, productType = productType,
                isShowDialog = isShowDialog)
    }

    override fun productListSuccess(pageDataBean: PageDataBean<ProductBean>) {
        // The page number from the response becomes the paging cursor, and isClickOther is cleared
        // because the query has now loaded.
        pageIndex = pageDataBean.pageIndex
        isClickOther = false
        // Page 1 replaces the list and rebuilds the map from 0. Later pages append and map each
        // new id to prePosition + i. For example, 20 rows plus 10 new ones map to indices 20 to
        // 29, and only that range is announced as inserted.
        if (pageIndex == 1) {
            proList.clear()
            map.clear()
            val size = pageDataBean.list.size
            for (i in 0 until size) {
                map.put(pageDataBean.list[i].productId,i)
            }
            proList.addAll(pageDataBean.list)
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            val prePosition = proList.size
            var size = pageDataBean.list.size
            for (i in 0 until size) {
                map.put(pageDataBean.list[i].productId, prePosition + i)
            }
            proList.addAll(pageDataBean.list)
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, prePosition, pageDataBean.list.size)
        }
        (activity as ProListActivity).changeTabText()
    }

    override fun productListFailure() {
        // A failed fresh query and a failed load-more are told apart by the still-set isClickOther
        // flag.
        recycler.failure(isClickOther)
    }

    /**
     * 设置筛选的状态
     */
    private fun setFilterState() {
        if (isFilterd()) {
            filtrate_tv.setTextColor(resources.getColor(R.color.colorRed))
            filtrate_iv.setImageResource(R.mipmap.pro_filter_selected)
        } else {
            filtrate_tv.setTextColor(resources.getColor(R.color.tv_text_3))
            filtrate_iv.setImageResource(R.mipmap.pro_filter)
        }
    }

    /**
     * 是否筛选过
     */
    fun isFilterd(): Boolean {
        // Counts as filtered when any of keyword, brand, property or category is non-empty; the
        // sort choice is not included.
        return (!TextUtils.isEmpty(productCondition) || !TextUtils.isEmpty(productBrandId) || !TextUtils.isEmpty(productPropertyId) || !TextUtils.isEmpty(productCategoryCode))
    }

    override fun onDetach() {
        super.onDetach()
        productPresenter.detachView()
    }
}
