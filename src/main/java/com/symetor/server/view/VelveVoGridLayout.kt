/*
 * A GridLayout that gives every child the same column width and puts spacing margins between
 * cells. Views added through addSelectView are recorded in mAllChildList in order, but only the
 * first defaultSize (columnCount × mDefaultRow) are attached unless mAllShow is set.
 * showAllChildView attaches the rest, and showDefaultChildView detaches everything and re-attaches
 * that first set. getSelectedAny rebuilds mSelectedChildList from the children's isSelect flags.
 * clearSelectedChildList and restoreSelected act only on those saved indices, so getSelectedAny
 * must run first.
 */
package com.symetor.server.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import com.velvevo.pub.util.dip2px
import com.symetor.server.R
import com.erp.ccb.view.select.ISelectView

/**
 *
 *      添加的View必须为系统自带的类或则具体实现ISelect接口
 *      默认显示的子View只能在初始化设置
 *      如果mAllShow为true 则显示全部子View 否则显示设置的默认数量
 *      可以通过showAllChildView、showDefaultChildView方法切换
 *
 */
class VelveVoGridLayout : GridLayout {

    /**
     * 子View的宽和高
     */
    private var mChildWidth: Int = 0
    /**
     * Only the three-argument constructor assigns this, from defaultHeight or else dip2px(40f),
     * and the other two constructors delegate to it, so it is always set.
     */
    private var mChildHeight: Int

    /**
     * 默认显示行数
     */
    private var mDefaultRow: Int = 1

    /*
     *Item之间的间隙(格子之间的间隙)
     */
    private var mDefaultSpace: Int = dip2px(8f)

    /**
     * 布局所有的View
     */
    private val mAllChildList = ArrayList<ISelectView>()

    /**
     * 默认显示的View
     */
    private val mDefaultChildList = ArrayList<ISelectView>()

    /**
     * 选中的View 索引
     */
    private val mSelectedChildList = ArrayList<Int>()

    /**
     * 是否全部显示
     */
    private var mAllShow: Boolean = false

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        // The context must be non-null here because of the !!.
        val array = context!!.theme.obtainStyledAttributes(attrs, R.styleable.VelveVoGridLayout, defStyleAttr,
                0)
        mDefaultRow = array.getInt(R.styleable.VelveVoGridLayout_defaultRow, mDefaultRow)
        mDefaultSpace = array.getDimensionPixelSize(R.styleable.VelveVoGridLayout_defaultSpace, mDefaultSpace)
        mChildHeight = array.getDimensionPixelSize(R.styleable.VelveVoGridLayout_defaultHeight, dip2px(40f))
        mAllShow = array.getBoolean(R.styleable.VelveVoGridLayout_defaultAllShow, mAllShow)

        array.recycle()

    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * 添加一个SelectView 实现ISelectView接口的view需用此方法添加
     */
    fun addSelectView(child: View) {
        if (child !is ISelectView) return

        //在post中执行，此时已能获取到布局的宽度
        post(object : Runnable {
            override fun run() {
                // Computed once, from the measured width after layout, and then reused by every
                // later add, including addChildView. For example, width 1000, space 8 and 4
                // columns give (1000 - 24) / 4 = 244.
                if (mChildWidth == 0) mChildWidth = (width - (mDefaultSpace * (columnCount - 1))) / columnCount

                val params = LayoutParams()
                //因GridLayout的所有child宽为等份width
                params.width = mChildWidth
                params.height = mChildHeight
                // The count before this add is the new child's index. With 4 columns the sixth
                // child has index 5, and 5 % 4 = 1 gives it a left margin, while 5 >= 4 gives it a
                // top margin.
                if (mAllChildList.size % columnCount != 0) {//不在第一列,则有marginLeft值
                    params.leftMargin = mDefaultSpace
                }
                if (mAllChildList.size >= columnCount) {//不在第一行，则有marginTop值
                    params.topMargin = mDefaultSpace
                }
                child.layoutParams = params
                mAllChildList.add(child)
                // The size already includes this child. With defaultSize 4, children 1 to 4 are
                // attached and the fifth is only recorded. When mAllShow is set, defaultSize is 0
                // and every child is attached.
                if (mAllChildList.size <= defaultSize || mAllShow) {
                    mDefaultChildList.add(child)
                    super@VelveVoGridLayout.addView(child)
                }
            }
        })
    }

    fun addCommonView(child: View, parentWidth: Int = 0, factor: Float = 0f) {
        // A parentWidth of 0 means the width is not yet known, so the add waits until layout has
        // run and then uses the view's own width.
        if (parentWidth == 0) {
            post(object : Runnable {
                override fun run() {
                    addChildView(child, width, factor)
                }
            })
        } else {
            addChildView(child, parentWidth, factor)
        }
    }

    fun asynchronousAddCommonView(child: View, parentWidth: Int, factor: Float = 0f) {
        post(object : Runnable {
            override fun run() {
                addChildView(child, parentWidth, factor)
            }
        })
    }

    /**
     * These views go into no list. Their margins come from childCount, the attached views, not
     * from mAllChildList. A later showDefaultChildView removes them and does not put them back.
     */
    private fun addChildView(child: View, parentWidth: Int, factor: Float) {
        if (mChildWidth == 0) mChildWidth = (parentWidth - (mDefaultSpace * (columnCount - 1))) / columnCount

        val params = LayoutParams()
        params.width = mChildWidth
        if (factor == 0f) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // For example, a width of 244 and a factor of 0.5 give a height of 122.
            params.height = (mChildWidth * factor).toInt()
        }
        if (childCount % columnCount != 0) {//不在第一列,则有marginLeft值
            params.leftMargin = mDefaultSpace
        }
        if (childCount >= columnCount) {//不在第一行，则有marginTop值
            params.topMargin = mDefaultSpace
        }
        child.layoutParams = params
        super@VelveVoGridLayout.addView(child)
    }

    /**
     * 显示所有子View
     */
    fun showAllChildView() {
        //默认为全部显示则不需要执行
        if (mAllShow) return
        if (mAllChildList.size > defaultSize) {
            for (i in defaultSize until mAllChildList.size) {
                val child = mAllChildList[i] as View
                // Only detached children are added, so calling this twice attaches nothing twice.
                if (child.parent == null) super@VelveVoGridLayout.addView(child)
            }
        }
    }

    /**
     * 显示默认子View
     */
    fun showDefaultChildView() {
        //默认为全部显示则不需要执行
        if (mAllShow) return

        // The removal also drops views added through addCommonView. The default children keep the
        // layout params they were given when first added.
        super.removeAllViews()
        for (child in mDefaultChildList) {
            super@VelveVoGridLayout.addView(child as View)
        }
    }

    /**
     * For example, 3 columns and 2 default rows give 6.
     */
    val defaultSize: Int
        get() = if (mAllShow) 0 else columnCount * mDefaultRow

    /**
     * 清除所有View
     */
    fun clear() {
        mAllChildList.clear()
        mDefaultChildList.clear()
        mSelectedChildList.clear()
        super.removeAllViews()
    }

    /**
     * 清楚选中的子View的选中状态
     */
    fun clearSelectedChildList() {
        for (index in mSelectedChildList) {
            // These indices are positions in mAllChildList saved by the last getSelectedAny.
            mAllChildList[index].isSelect = false
        }
        mSelectedChildList.clear()
    }


    /**
     * 重置
     */
    fun reset() {
        // The saved indices are kept, so restoreSelected can bring this selection back.
        for (child in mAllChildList) {
            if (child.isSelect) child.isSelect = false
        }
    }


    /**
     * 恢复选中状态为上次获取选中项时保存的索引
     */
    fun restoreSelected() {
        for (i in mAllChildList.indices) {
            mAllChildList[i].isSelect = false
            if (mSelectedChildList.contains(i)) {
                mAllChildList[i].isSelect = true
            }
        }
    }

    /**
     * 获取已经选中的View指定字段
     */
    fun getSelectedAny(): String {
        val builder = StringBuilder()
        // For example, if children 0 and 2 are selected with any values "a" and "c", the result is
        // "a,c" and the saved indices are [0, 2]. Each selected child's any must be a String, or
        // the cast throws.
        mSelectedChildList.clear()
        for (i in mAllChildList.indices) {
            val child = mAllChildList[i]
            if (child.isSelect) {
                mSelectedChildList.add(i)
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(child.any as String)
            }
        }
        return  builder.toString()
    }

}
