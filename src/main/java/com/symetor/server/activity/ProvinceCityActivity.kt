/*
 * Lets the user pick a region in up to three levels, then returns the choice to the caller as a
 * result intent with a name and a code and finishes. The top-level regions are fetched first. One
 * request per top-level region then fills categoryArray for the expandable list. A third level is
 * fetched on a child click, cached in childrenArray and offered in a wheel dialog. Every level's
 * reply comes back through proCategorySuccess, which tells the levels apart by the parent id and
 * by how full categoryArray is. parentName, childName and childId carry the second-level pick from
 * the click listener into the wheel callback and returnBack.
 */
package com.symetor.server.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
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

class ProvinceCityActivity : BaseActivity(), ProductView {

    private var isCanSelectAll: Boolean = false
    private val productPresenter = ProductPresenter()
    private lateinit var categoryAdapter:ProvinceExpandableListAdapter
    private  val categoryList = ArrayList<ProCategoryBean>()
    /**
     * Second-level lists keyed by top-level id; the adapter reads this same map instance, so new
     * entries show only after notifyDataSetChanged.
     */
    private val categoryArray = SimpleArrayMap<String, List<ProCategoryBean>>()
    /**
     * Third-level lists keyed by second-level id, cached so that a repeated click opens the wheel
     * without another request.
     */
    private val childrenArray = SimpleArrayMap<String, List<ProCategoryBean>>()
    private lateinit var dialog:Dialog
    private  var url = ""

    /** 第一级选中项 */
    private var parentName = ""
    /** 第二级选中项 */
    private var childName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_category)
        toolbarStyle(0, "选择地区", "", "", true, false, false, 0)
        // The url is passed to every proCategory call; isCanSelectAll also decides whether the
        // adapter shows its select-all labels.
        url = intent.getStringExtra("provinceCityUrl")
        isCanSelectAll = intent.getBooleanExtra("isCanSelectAll",false)
        
        categoryAdapter = ProvinceExpandableListAdapter(this, categoryList, categoryArray, isCanSelectAll)

        val view = findViewById<ExpandableListView>(R.id.ex_list)
        view.setAdapter(categoryAdapter)
        findViewById<ExpandableListView>(R.id.ex_list).setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            // Expanding a top-level region that has no sub-regions acts as selecting it: its name
            // and id become the result instead of a list opening.
            override fun onGroupExpand(groupPosition: Int) {
                /** 没有下级地区，则直接返回所选结果 */
                if (!(categoryList[groupPosition].isParent)) {
                    val intent = Intent()
                    intent.putExtra("provinceCityName", categoryList[groupPosition].name)
                    intent.putExtra("provinceCityCode", categoryList[groupPosition].id)
                    setResult(Activity.RESULT_OK, intent)
                    finishAndAnimation(this@ProvinceCityActivity)
                    return
                }
                //展开点击的项，其他项收起
                val indexNum = categoryList.size
                // Collapsing every other group keeps at most one group open.
                for (i in 0 until indexNum) {
                    if (i != groupPosition) {
                        findViewById<ExpandableListView>(R.id.ex_list).collapseGroup(i)
                    }
                }
            }
        })
        findViewById<ExpandableListView>(R.id.ex_list).setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            // The picked names and id are stored first, because both returnBack and the wheel
            // callback build the result from these fields.
            override fun onChildClick(parent: ExpandableListView, v: android.view.View, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                val pId = categoryList.get(groupPosition).id
                val cId = categoryArray.get(pId)!!.get(childPosition).id
                parentName = categoryList.get(groupPosition).name
                childName = categoryArray.get(pId)!!.get(childPosition).name
                childId = categoryArray.get(pId)!!.get(childPosition).id
                // With isCanSelectAll a leaf child returns at once; otherwise even a leaf is
                // queried and, if the reply is empty, showWheelDialog falls through to returnBack.
                if(isCanSelectAll){
                    if (!  categoryArray.get(pId)!!.get(childPosition).isParent){
                        returnBack()
                        return true
                    }
                }
                if (childrenArray.get(cId) != null) {
                    showWheelDialog(cId)
                } else {
                    // The reply reaches proCategorySuccess with cId as parentId; categoryArray is
                    // full by then, so it goes to childrenArray and opens the wheel.
                    productPresenter.proCategory(url, cId)
                }
                return true
            }
        })
    }

    override fun doTimeTask() {
        productPresenter.attachView(this)
        dialog =createNetworkDialog(this)
        dialog.show()
        // An empty parent id asks for the top level; the loading dialog stays up until every
        // top-level region has its second-level list.
        productPresenter.proCategory(url, "", false)
    }

    override fun proCategorySuccess(beanList: List<ProCategoryBean>?, parentId: String) {
        // A null list is dropped without any change to state.
        if(beanList==null){
            return
        }
        if (parentId == "") {
            categoryList.addAll(beanList)
            val indexNum = categoryList.size
            // One request per top-level region: with 3 regions, 3 replies are expected before the
            // list refreshes.
            for (i in 0 until indexNum) {
                productPresenter.proCategory(url, categoryList.get(i).id, false)
            }
        } else {
            // Levels are told apart by count: while categoryArray has fewer entries than there are
            // top-level regions, a reply is second level. Example: with 3 regions, the third reply
            // makes both sizes 3, so the adapter refreshes and the dialog closes; any later reply
            // is treated as third level.
            if (categoryArray.size() < categoryList.size) {
                categoryArray.put( parentId, beanList)
                if (categoryArray.size() == categoryList.size) {
                    categoryAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                }
            } else {
                childrenArray.put( parentId, beanList)
                showWheelDialog(parentId)
            }
        }
    }

    /**
     * 下级地区的滚轮选择框
     */
    private fun showWheelDialog(cId: String ) {
        // Called only once childrenArray holds cId, either after the cache check or right after
        // the put.
        val list = childrenArray.get(cId )!!
        if (list.isNotEmpty()) {
            val strings = Array(list.size){""}

            for (i in list.indices) {
                strings[i] = list[i].name
            }
            createWheelDialog(this, strings,object:OnWheelClickedListener{
                override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                    val intent = Intent()
                    // Names are joined with no separator, so parent "A", child "B" and pick "C"
                    // give "ABC"; the code is the picked item's id.
                    intent.putExtra("provinceCityName", parentName + childName + list[itemIndex].name)
                    intent.putExtra("provinceCityCode", list[itemIndex].id)
                    setResult(Activity.RESULT_OK, intent)
                    finishAndAnimation(this@ProvinceCityActivity)
                }
            })
        } else {
            // An empty third level means the second-level pick is final.
            returnBack()
        }
    }

    /**返回数据*/
    private fun returnBack(){
        val intent = Intent()
        // The result holds the joined first- and second-level names and the second-level id.
        intent.putExtra("provinceCityName", parentName + childName )
        intent.putExtra("provinceCityCode", childId )
        setResult(Activity.RESULT_OK, intent)
        finishAndAnimation(this@ProvinceCityActivity)
    }

    /**
     * Set in the child click listener before any path that reads it.
     */
    private  var childId=""

    override fun onDestroy() {
        super.onDestroy()
        productPresenter.detachView()
    }


}
