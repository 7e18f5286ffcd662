/*
 * Image view that switches between a red and a white rounded outline on each click and exposes
 * that state through ISelectView.
 */
package com.erp.ccb.view.select

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.velvevo.pub.util.dip2px
import com.symetor.server.R

class SelectImageView : AppCompatImageView, ISelectView {

    private val mSelectedBgRes = R.drawable.shape_corner4_stroke_red
    private val mUnselectedBgRes = R.drawable.shape_corner4_stroke_white

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * The setter repaints the outline, so setting isSelect from code has the same effect as a
     * click.
     */
    override var isSelect = false
        set(value) {
            field = value
            if (value) {
                setBackgroundResource(mSelectedBgRes)
            } else {
                setBackgroundResource(mUnselectedBgRes)
            }
        }

    override var any: Any? = null


    /**
     * Every constructor runs this: the 2dp padding leaves room for the outline, and the view
     * starts unselected with its click toggle wired up.
     */
    private fun initView() {
        setPadding(dip2px(2f), dip2px(2f), dip2px(2f), dip2px(2f))
        setBackgroundResource(mUnselectedBgRes)

        setOnClickListener {
            isSelect = !isSelect
        }
    }
}
