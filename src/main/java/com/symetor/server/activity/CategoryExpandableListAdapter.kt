/*
 * Feeds a two-level category list into an expandable list view: group rows come from categoryList
 * by position, and each group's children are looked up in categoryArray under that group's id.
 * Group and child rows reuse inflated views through holder objects kept in each view's tag.
 * Tapping the "all" text in either kind of row puts that category's name and code into a result
 * Intent, sets RESULT_OK on the owning activity and closes it with finishAndAnimation. Both
 * collections are read on every call, so each group id is expected to have a matching entry in the
 * map.
 */
package com.symetor.server.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.collection.SimpleArrayMap
import com.velvevo.ccb.server.ProCategoryBean
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R

internal class CategoryExpandableListAdapter(val activity: ProCategoryActivity,
                                             val categoryList: List<ProCategoryBean>,
                                             val categoryArray: SimpleArrayMap<String, List<ProCategoryBean>>)
    : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return categoryList[groupPosition]
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // If the map has no entry for the group's id, the !! throws, whereas getGroupView treats a
        // missing entry as having no children.
        return categoryArray[categoryList[groupPosition].id]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return categoryArray[categoryList[groupPosition].id]!![childPosition]
    }

    override fun getGroupCount(): Int {
        return categoryList.size
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: ChildViewHolder

        if (convertView == null) {
            // The parent is non-null here, and it is only used for its context; inflating with a
            // null root leaves the row unattached.
            view = LayoutInflater.from(parent!!.context).inflate(R.layout.exlist_activity_category_children, null)

            holder = ChildViewHolder()
            holder.childCode = view!!.findViewById(R.id.category_code)
            holder.childName = view.findViewById(R.id.category_name)
            holder.categoryAll =  view.findViewById(R.id.category_all)

            view.tag = holder
        } else {
            // A recycled row already carries the holder that was stored in its tag when the row
            // was first inflated.
            holder = convertView.tag as ChildViewHolder
        }

        // The captured parent id lets the click handler look up the child again at the moment it
        // is tapped.
        val parentId = categoryList[groupPosition].id

        holder.childCode.text = categoryArray[parentId]!![childPosition].code
        holder.childName.text = categoryArray[parentId]!![childPosition].name

        // The listener is replaced on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.categoryAll.setOnClickListener {
            val intent = Intent()
            intent.putExtra("productCategoryName", categoryArray[parentId]!![childPosition].name)
            intent.putExtra("productCategoryCode", categoryArray[parentId]!![childPosition].code)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finishAndAnimation()
        }

        return view!!
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: GroupViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(parent!!.context).inflate(R.layout.exlist_activity_category_parent, null)

            holder = GroupViewHolder()
            holder.imageView = view!!.findViewById(R.id.imageView)
            holder.parentCode = view.findViewById(R.id.category_code)
            holder.parentName = view.findViewById(R.id.category_name)
            holder.categoryAll = view.findViewById(R.id.category_all)

            view.tag = holder
        } else {
            holder = convertView.tag as GroupViewHolder
        }

        val children = categoryArray[categoryList[groupPosition].id]

        // The arrow is hidden when the group has no children; otherwise it points down while the
        // group is expanded and right while it is collapsed.
        if (children == null || children.isEmpty()) {
            holder.imageView.visibility = View.GONE
        } else {
            holder.imageView.visibility = View.VISIBLE
            if (isExpanded)
                holder.imageView.setImageResource(R.drawable.stock_select_down)
            else
                holder.imageView.setImageResource(R.drawable.stock_select_right)
        }

        holder.parentCode.text = categoryList[groupPosition].code
        holder.parentName.text = categoryList[groupPosition].name

        holder.categoryAll.setOnClickListener {
            val intent = Intent()
            intent.putExtra("productCategoryName", categoryList[groupPosition].name)
            intent.putExtra("productCategoryCode", categoryList[groupPosition].code)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finishAndAnimation()
        }

        return view!!
    }

    /**
     * Ids are plain positions, so the child at group 2, position 0 gets id 0; they stay stable
     * only while the lists keep their order.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
