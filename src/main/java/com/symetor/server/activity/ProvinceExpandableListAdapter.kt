/*
 * Feeds ProvinceCityActivity's expandable list: the groups are the top-level regions in
 * categoryList, and each group's children are the list stored in categoryArray under that group's
 * id. Both collections are the activity's own instances. The adapter only reads them and shows new
 * data when the activity calls notifyDataSetChanged. Row views are reused through view holders
 * kept in each view's tag. When isCanSelectAll is set, a select-all label on a row sets the
 * activity's result to that row and finishes it directly.
 */
package com.symetor.server.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.SimpleArrayMap

import com.velvevo.ccb.server.ProCategoryBean
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R

/**
 * 地区列表适配器
 */
internal class ProvinceExpandableListAdapter(val activity: ProvinceCityActivity, val categoryList: List<ProCategoryBean>, val categoryArray: SimpleArrayMap<String, List<ProCategoryBean>>, val isCanSelectAll: Boolean) : BaseExpandableListAdapter() {


    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Throws if categoryArray has no list for the group's id; the activity refreshes only
        // after every group has one.
        return categoryArray[categoryList[groupPosition].id]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Positions serve as ids, and hasStableIds reports them as stable.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val childsViewHolder: ChildViewHolder
        // A fresh view gets a new holder with its text views, while a recycled view reuses the
        // holder from its tag, so every field below must be reset on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent!!.context).inflate(R.layout.exlist_activity_province_children, null)
            childsViewHolder = ChildViewHolder()
            childsViewHolder.childCode =convertView.findViewById(R.id.category_code) as TextView
            childsViewHolder.childName =convertView.findViewById(R.id.category_name) as TextView
            childsViewHolder.categoryAll =convertView.findViewById(R.id.category_all) as TextView
            convertView.tag = childsViewHolder
        } else {
            childsViewHolder = convertView.tag as ChildViewHolder
        }

        val parentId = categoryList.get(groupPosition).id
        childsViewHolder.childCode.text = categoryArray.get(parentId)!!.get(childPosition).code
        childsViewHolder.childName.text = categoryArray.get(parentId)!!.get(childPosition).name
        // 可以全选且该项还有下级时，显示全选
        if (isCanSelectAll) {
            if (categoryArray.get(parentId)!!.get(childPosition).isParent){
                childsViewHolder.categoryAll.visibility = View.VISIBLE
            }else{
                childsViewHolder.categoryAll.visibility = View.GONE
            }
        } else {
            childsViewHolder.categoryAll.visibility = View.GONE
        }

        // The listener is set on each bind so that a recycled view refers to its current position.
        // The result joins the group and child names and uses the child's code field as
        // provinceCityCode.
        childsViewHolder.categoryAll.setOnClickListener { view ->
            val intent = Intent()
            intent.putExtra("provinceCityName", categoryList.get(groupPosition).name + categoryArray.get(parentId)!!.get(childPosition).name)
            intent.putExtra("provinceCityCode", categoryArray.get(parentId)!!.get(childPosition).code)
            activity.setResult(Activity.RESULT_OK, intent)
            finishAndAnimation(activity)
        }
        return convertView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Same lookup as getChild; the list size sets how many child rows appear.
        return categoryArray.get(categoryList.get(groupPosition).id)!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return categoryList.get(groupPosition)
    }

    override fun getGroupCount(): Int {
        return categoryList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int,
                              isExpanded: Boolean, convertView: View?,
                              parent: ViewGroup?): View {
        var convertView = convertView
        val groupsViewHolder: GroupsViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(parent!!.context).inflate(R.layout.exlist_activity_province_parent, null)
            groupsViewHolder = GroupsViewHolder()
            groupsViewHolder.imageView =convertView.findViewById(R.id.imageView)as ImageView
            groupsViewHolder.parentCode =convertView.findViewById(R.id.category_code)as TextView
            groupsViewHolder.parentName =convertView.findViewById(R.id.category_name)as TextView
            groupsViewHolder.categoryAll =convertView.findViewById(R.id.category_all)as TextView
            convertView.tag = groupsViewHolder
        } else {
            groupsViewHolder = convertView.tag as GroupsViewHolder
        }

        // The arrow is hidden when the group has no entry yet or an empty list; otherwise it
        // points down while expanded and right while collapsed.
        val childList = categoryArray.get(categoryList.get(groupPosition).id)
        if (childList == null || childList.isEmpty()) {
            groupsViewHolder.imageView.visibility = View.GONE
        } else {
            groupsViewHolder.imageView.visibility= View.VISIBLE
            if (isExpanded) {
                groupsViewHolder.imageView.setImageResource(R.drawable.stock_select_down)
            } else {
                groupsViewHolder.imageView.setImageResource(R.drawable.stock_select_right)
            }
        }
        groupsViewHolder.parentCode.text = categoryList.get(groupPosition).code
        groupsViewHolder.parentName.text = categoryList.get(groupPosition).name
        // Unlike child rows, every group row shows the label when isCanSelectAll is set, including
        // groups with sub-regions.
        if (isCanSelectAll) {
            groupsViewHolder.categoryAll.visibility = View.VISIBLE
        } else {
            groupsViewHolder.categoryAll.visibility = View.GONE
        }

        // Returns the group's name and code alone, without any sub-region.
        groupsViewHolder.categoryAll.setOnClickListener { view ->
            val intent = Intent()
            intent.putExtra("provinceCityName", categoryList.get(groupPosition).name)
            intent.putExtra("provinceCityCode", categoryList.get(groupPosition).code)
            activity.setResult(Activity.RESULT_OK, intent)
            finishAndAnimation(activity)
        }
        return convertView!!
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Must be true for the activity's OnChildClickListener to receive child clicks.
        return true
    }

}
