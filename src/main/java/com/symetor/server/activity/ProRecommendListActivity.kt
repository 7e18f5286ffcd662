/*
 * Shows a one-column list of recommended products that the user can reorder by dragging, and in
 * edit mode rename or remove. The presenter is attached in doTimeTask and asks for the list.
 * proRecommendListSuccess then refills proList and refreshes the adapter. A touch on a row's name
 * text goes through this activity's onStartDrag into the ItemTouchHelper, and the adapter's
 * onItemMove reorders the backing data while the row moves. When a drag ends at a new index, that
 * index is sent to the server, and proRecommendSuccess reloads the list quietly.
 */
package com.symetor.server.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.ccb.server.ProBrandBean
import com.velvevo.ccb.server.ProCategoryBean
import com.velvevo.ccb.server.ProPropertyBean
import com.velvevo.ccb.server.ProSupplier
import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration as SpaceItemDecoration
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.changeDcDistQtyTextColor
import com.symetor.server.util.createOrderDesDialog
import com.symetor.server.util.formatMoney
import com.symetor.server.util.formatPoint
import com.symetor.touch.adapter.CommonAdapter
import com.symetor.touch.adapter.CommonHolder
import com.symetor.touch.itemtouchhelper.ItemTouchHelperViewHolder
import com.symetor.touch.itemtouchhelper.OnStartDragListener
import com.symetor.touch.itemtouchhelper.SimpleItemTouchHelperCallback
import kotlinx.android.synthetic.main.activity_pro_recommend_list.*
import java.util.Collections
import kotlin.math.abs

// 推荐商品
class ProRecommendListActivity : BaseActivity(), ProductView, OnStartDragListener {

    private var isLinear = true
    private var itemDecoration: SpaceItemDecoration? = null
    /**
     * Shared by every row callback; it is attached in doTimeTask and detached in onDestroy, so
     * requests fire only while a view is attached.
     */
    val productPresenter = ProductPresenter()
    /**
     * Passed to the adapter when it is built, then cleared and refilled in place by
     * proRecommendListSuccess rather than reassigned.
     */
    private val proList = ArrayList<ProductBean>()//商品数组

    private lateinit var adapter: CommonAdapter<ProductBean>
    /**
     * Stays null until the end of initData; onStartDrag dereferences it with !!.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Read by convert on every bind to decide whether the edit and delete icons show, so flipping
     * it only takes effect after the adapter rebinds its rows.
     */
    var isEdit = false
    /**
     * Set by a row's onItemSelected and onItemClear; dragging row 0 to row 2 leaves 0 and 2, while
     * dropping a row where it was picked up leaves them equal and sends no sort request.
     */
    var fromPosition = 0
    var toPosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_recommend_list)
        toolbarStyle(1, "推荐商品", "编辑")

        // The adapter is lateinit and assigned in initData, and the toolbar handler registered
        // next calls it.
        initData()
        initListeners()
    }

    private fun initListeners() {
        this.toolbar_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toolbar label names the action the next tap performs, so it reads "完成" while
                // editing.
                if (isEdit) {
                    isEdit = false
                    this@ProRecommendListActivity.toolbar_text.text = "编辑"
                } else {
                    isEdit = true
                    this@ProRecommendListActivity.toolbar_text.text = "完成"
                }
                // A full refresh makes every visible row rebind and pick up the new isEdit value.
                adapter.notifyDataSetChanged()
            }
        })

    }

    private fun initData() {
        // 商品列表
        recyclerView.setHasFixedSize(true)
        setLayoutManager(isLinear)
        adapter = object : CommonAdapter<ProductBean>(this, proList, R.layout.recycler_item_touch) {
            override fun convert(position: Int, holder: CommonHolder?, item: ProductBean?) {
                var textView = holder!!.getView(R.id.dragText) as TextView

                var proImage = holder.getView(R.id.pro_image) as ImageView

                var proEdit = holder.getView(R.id.pro_recommend_edit) as ImageView

                var proDelet = holder.getView(R.id.pro_recommend_delet) as ImageView
                // Both branches set visibility because holders are recycled, and a row bound in
                // edit mode would otherwise keep its icons.
                if (isEdit) {
                    proEdit.visibility = View.VISIBLE
                    proDelet.visibility = View.VISIBLE
                } else {
                    proEdit.visibility = View.GONE
                    proDelet.visibility = View.GONE
                }

                PUBLIC_IMAGE_LOADER.showImage(this@ProRecommendListActivity, proImage, item!!.imgUrl, -1, -1)

                holder.setText(R.id.pro_rebate_rate, formatPoint(item.rebateRate))
                holder.setText(R.id.pro_jie_suan_price, formatMoney(this@ProRecommendListActivity, item.settlementPrice))

                holder.setText(R.id.pro_tax_price, formatMoney(this@ProRecommendListActivity, item.taxPrice))
                val proCanInventory = holder.getView(R.id.pro_can_inventory) as TextView
                changeDcDistQtyTextColor(item.distQty, proCanInventory)
                textView.text = item.productName

                // A drag starts on ACTION_DOWN only when the list holds more than one item and a
                // drag listener is set; returning true consumes the touch, and false leaves it to
                // normal handling.
                textView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            if (itemCount > 1 && startDragListener != null) {
                                Log.d("setOnTouchListener", "startDragListener.onStartDrag(holder)")
                                startDragListener.onStartDrag(holder)
                                return true
                            }
                        }
                        return false
                    }
                })

                // The touch helper calls these when a row is picked up and released, which
                // highlights the row during the drag and records where it started and ended.
                holder.setOnItemTouchListener(object : ItemTouchHelperViewHolder {
                    override fun onItemSelected() {
                        holder.itemView.setBackgroundColor(Color.parseColor("#33333333"))
                        fromPosition = holder.adapterPosition
                    }

                    override fun onItemClear() {
                        holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
                        toPosition = holder.adapterPosition
                        if (fromPosition != toPosition) {//排序改变
                            // The int index is turned into a string by concatenation; moving an
                            // item to the top sends its hotSaleId with "0".
                            productPresenter.proRecommendSort("http://appapi.shop.example/product/updateSortHotProduct/", item.hotSaleId, "" + toPosition)
                        }
                    }
                })

                //编辑
                proEdit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        createOrderDesDialog(this@ProRecommendListActivity, "推荐商品名称编辑", item.productName, null, object : InputClickListener {
                            override fun onClick(message: String, dialog: Dialog) {
                                // An empty name shows a toast and returns before dismiss, so the
                                // dialog stays open for another try.
                                if (message.isEmpty()) {
                                    showToast("商品名称不能为空！")
                                    return
                                }
                                dialog.dismiss()
                                // If the presenter reports proRecommendSuccess, the list is
                                // reloaded with the new name.
                                productPresenter.proRecommend("http://appapi.shop.example/product/updateHotProduct/", id = item.hotSaleId, productName = message)
                            }
                        })
                    }
                })
                //删除
                proDelet.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        createMsgDialog(this@ProRecommendListActivity, "温馨提示", "商品删除后将从推荐区域消失，是否确认删除？", confirm = object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Runs only after the user confirms; it sends the row's productId
                                // to the same update endpoint that renaming uses.
                                productPresenter.proRecommend("http://appapi.shop.example/product/updateHotProduct/", item.productId)
                            }
                        })
                    }
                })
            }

            // Reached by swiping a row away; cancelling calls notifyItemChanged so the swiped row
            // is drawn back in its slot, and confirming sends the delete for that position.
            override fun onItemDismiss(position: Int) {
                createMsgDialog(this@ProRecommendListActivity, "温馨提示", "商品删除后将从推荐区域消失，是否确认删除？", cancel = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        notifyItemChanged(position)
                    }
                }, confirm = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        productPresenter.proRecommend("http://appapi.shop.example/product/updateHotProduct/", mDatas[position].productId)
                    }
                })
            }

            // A jump of more than one slot uses remove-then-insert so the rows in between keep
            // their order: moving 0 to 3 in A,B,C,D gives B,C,D,A, where a swap would give
            // D,B,C,A. Adjacent moves swap, and returning true accepts the move.
            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                Log.d("onItemMove", "=============>>>>fromPosition:" + fromPosition)
                if (abs(fromPosition - toPosition) > 1) {
                    val fromData = mDatas.get(fromPosition)
                    mDatas.removeAt(fromPosition)
                    mDatas.add(toPosition, fromData)
                } else {
                    Collections.swap(mDatas, fromPosition, toPosition)
                }
                // Animates only the moved row instead of rebinding the whole list in the middle of
                // a drag.
                notifyItemMoved(fromPosition, toPosition)
                return true
            }

        }
        // Routes the drag start from the row's touch listener to this activity's onStartDrag.
        adapter.setOnStartDragListener(this)
        recyclerView.adapter = adapter
        // The callback is built around the adapter, and attaching the helper to recyclerView turns
        // on its drag and swipe gestures.
        val callback = SimpleItemTouchHelperCallback(adapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(recyclerView)
    }

    private fun setLayoutManager(isLinear: Boolean) {
        recyclerView.removeItemDecoration(SpaceGridLayoutDecoration(0f, false, false, false, false))
        // A grid with a span of 1 lays the rows out as a single vertical column.
        recyclerView.layoutManager = GridLayoutManager(this, 1)

    }

    /**
     * Attaches the presenter before the first request so its result callbacks have a view to
     * reach; the first load shows a loading dialog.
     */
    override fun doTimeTask() {

        // 网络请求
        productPresenter.attachView(this)
        loadProductList(true)
    }

    /**
     * 请求商品列表数据
     */
    private fun loadProductList(isShowDiaolg: Boolean) {
        // Shows the dialog on the first load and skips it when reloading after an edit or delete.
        productPresenter.proRecommendList("http://appapi.shop.example/product/hotProducts/", isShowDialog = isShowDiaolg)
    }

    override fun productListFailure() {
        super.productListFailure()
    }

    override fun productListSuccess(pageDataBean: PageDataBean<ProductBean>) {
        super.productListSuccess(pageDataBean)

    }

    /**
     * Clearing before adding replaces the contents instead of appending, so an empty result
     * empties the screen.
     */
    override fun proRecommendListSuccess(data: List<ProductBean>) {
        proList.clear()
        this.proList.addAll(data)
        adapter.notifyDataSetChanged()
    }

    /**
     * Ignores id and position and reloads the whole list, so names and order match the server
     * after any rename or delete.
     */
    override fun proRecommendSuccess(id: String, position: Int) {
        loadProductList(false)
    }

    /**
     * This and the following overrides only call super and add nothing; this screen acts only on
     * the recommend callbacks above.
     */
    override fun proCategorySuccess(list: List<ProCategoryBean>?, parentId: String) {
        super.proCategorySuccess(list, parentId)
    }

    override fun proCategoryFail() {
        super.proCategoryFail()
    }

    override fun proSubCustomerSuccess(pageDataBean: PageDataBean<ProSupplier>) {
        super.proSubCustomerSuccess(pageDataBean)
    }

    override fun proMainOrderInfoSuccess1(productBean: ProductBean) {
        super.proMainOrderInfoSuccess1(productBean)
    }

    override fun proMainOrderInfoSuccess(productBean: ProductBean) {
        super.proMainOrderInfoSuccess(productBean)
    }

    override fun proBrandSuccess(pageDataBean: PageDataBean<ProBrandBean>) {
        super.proBrandSuccess(pageDataBean)
    }

    override fun proDetailSuccess(beanExt: ProductBean) {
        super.proDetailSuccess(beanExt)
    }

    override fun proDetailCountSuccess() {
        super.proDetailCountSuccess()
    }

    override fun proDetailCountFailure() {
        super.proDetailCountFailure()
    }

    override fun proPropertySuccess(beanList: List<ProPropertyBean>) {
        super.proPropertySuccess(beanList)
    }

    override fun productBatchEditSuccess(distQty: String, unTaxPrice: String, taxPrice: String, totalCount: Int, isDefaultConfig: Boolean) {
        super.productBatchEditSuccess(distQty, unTaxPrice, taxPrice, totalCount, isDefaultConfig)
    }

    override fun proSupplierSuccess(pageDataBean: PageDataBean<ProSupplier>) {
        super.proSupplierSuccess(pageDataBean)
    }


    /**
     * Reached from a row's touch listener after initData has created itemTouchHelper; both !! need
     * a non-null helper and holder.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        itemTouchHelper!!.startDrag(viewHolder!!)
        Log.d("setOnTouchListener", "onStartDrag")
    }

    override
    // 释放view层的方法
    fun onDestroy() {
        super.onDestroy()
        // Releases the view reference the presenter received in doTimeTask.
        productPresenter.detachView()
    }
}
