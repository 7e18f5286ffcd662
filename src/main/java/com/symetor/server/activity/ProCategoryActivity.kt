/*
 * Lets the user pick a product category from a three-level tree and returns its name and code as
 * the activity result. doTimeTask attaches the presenter, shows a network dialog and requests the
 * top level. proCategorySuccess then requests each top-level item's children, fills the expandable
 * list once all have arrived, and dismisses the dialog. Tapping a child shows cached third-level
 * items or requests them, and a wheel dialog shows those items; picking one sets RESULT_OK and
 * finishes.
 */
package com.symetor.server.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.collection.SimpleArrayMap
import com.velvevo.application.base.view.wheel.WheelView
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.ccb.server.ProCategoryBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.util.createNetworkDialog
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createWheelDialog

class ProCategoryActivity : BaseActivity(), ProductView {
    private val productPresenter = ProductPresenter()
    /**
     * Top-level categories, one per list group; their order defines groupPosition.
     */
    private val categoryList = ArrayList<ProCategoryBean>()
    /**
     * Second-level lists keyed by top-level id, read by the adapter for each group's children.
     */
    private val categoryArray = SimpleArrayMap<String, List<ProCategoryBean>>()
    /**
     * Third-level lists keyed by second-level id, cached so a repeated tap opens the wheel without
     * a new request.
     */
    private val childrenArray = SimpleArrayMap<String, List<ProCategoryBean>>()
    private val categoryAdapter = CategoryExpandableListAdapter(this, categoryList, categoryArray)
    /**
     * Assigned in doTimeTask; proCategorySuccess dismisses it, so responses must not arrive before
     * doTimeTask runs.
     */
    private lateinit var dialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_category)
        toolbarStyle(0, "品类")
        findViewById<ExpandableListView>(R.id.ex_list).setAdapter(categoryAdapter)
        // Keep only one group expanded at a time
        findViewById<ExpandableListView>(R.id.ex_list).setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            override fun onGroupExpand(groupPosition: Int) {
                var i = 0
                val groupCount = categoryList.size
                while (i < groupCount) {
                    if (i != groupPosition) {
                        findViewById<ExpandableListView>(R.id.ex_list).collapseGroup(i)
                    }
                    i++
                }
            }
        })
        findViewById<ExpandableListView>(R.id.ex_list).setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView, v: View, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                val parentId = categoryList[groupPosition].id
                // Assumes a second-level list is stored for this group's top-level id.
                val categories = categoryArray[parentId]!!
                val cateId = categories[childPosition].id
                val categories1 = childrenArray[cateId]
                // A cached list, even an empty one, is reused; only an id never loaded triggers a
                // request.
                if (categories1 != null) {
                    showWheelDialog(cateId)
                } else {
                    productPresenter.proCategory("http://appapi.store.example/tree/productCategory/", cateId)
                }
                return true
            }
        })
    }

    override fun doTimeTask() {
        productPresenter.attachView(this)
        dialog = createNetworkDialog(this@ProCategoryActivity)
        dialog.show()
        productPresenter.proCategory("http://appapi.store.example/tree/productCategory/", isShowDialog = false)
    }

    // Top level: load every second level; second level: fill the adapter; deeper: show the wheel
    override fun proCategorySuccess(beanList: List<ProCategoryBean>?, parentId: String) {
        if (beanList == null) return
        // With no top-level category no group request is sent, so the dialog is closed here.
        if (parentId == "" && beanList.isEmpty()) {
            dialog.dismiss()
            return
        }
        if (parentId == "") {
            categoryList.addAll(beanList)
            for (i in 0 until categoryList.size) {
                productPresenter.proCategory("http://appapi.store.example/tree/productCategory/", categoryList[i].id, false)
            }
        } else if (categoryArray.size() < categoryList.size) {
            categoryArray.put(parentId, beanList)
            if (categoryArray.size() == categoryList.size) {
                categoryAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        } else {
            childrenArray.put(parentId, beanList)
            showWheelDialog(parentId)
        }
    }

    private fun showWheelDialog(parentId: String) {
        // Both callers guarantee the entry: the click path checks it first and proCategorySuccess
        // puts it just before calling.
        val categories = childrenArray[parentId]!!
        // An empty third level shows no wheel, so the tap has no visible effect.
        if (categories.isNotEmpty()) {
            // names[i] matches categories[i], so the wheel's itemIndex maps straight back to its
            // category.
            val names = Array(categories.size) { "" }
            var i = 0
            while (i < names.size) {
                names[i] = categories[i].name
                i++
            }
            createWheelDialog(this, names, object : OnWheelClickedListener {
                override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                    val intent = Intent()
                    intent.putExtra("productCategoryName", categories[itemIndex].name)
                    intent.putExtra("productCategoryCode", categories[itemIndex].code)
                    setResult(RESULT_OK, intent)
                    finishAndAnimation(this@ProCategoryActivity)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached here, matching the attach in doTimeTask.
        productPresenter.detachView()
    }
}
