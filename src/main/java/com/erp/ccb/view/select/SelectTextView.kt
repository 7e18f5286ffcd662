/*
 * Single-line centred chip that switches between a pink background with red text and a grey
 * background with grey text on each click. It exposes that state through ISelectView.
 */
package com.erp.ccb.view.select

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.symetor.server.R

class SelectTextView : AppCompatTextView , ISelectView {

    private val mSelectedBgRes = R.drawable.shape_corner4_solid_ffe6e5
    private val mUnselectedBgRes = R.drawable.shape_corner4_solid_f5f5f5

    private val mSelectFontColor = R.color.colorRed
    private val mUnselectedFontColor = R.color.tv_text_6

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
     * The setter keeps the background and text colour in step with the flag, so code can set it
     * directly.
     */
    override var isSelect = false
        set(value) {
            field = value
            if (value) {
                setBackgroundResource(mSelectedBgRes)
                setTextColor(resources.getColor(mSelectFontColor))
            } else {
                setBackgroundResource(mUnselectedBgRes)
                setTextColor(resources.getColor(mUnselectedFontColor))
            }
        }

    override var any: Any? = null


    private fun initView() {
        setTextSize(12f)
        gravity = Gravity.CENTER
        setSingleLine()
        // A repeat limit of -1 makes the marquee scroll without end, but a TextView marquees only
        // while selected.
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        setBackgroundResource(mUnselectedBgRes)
        setTextColor(resources.getColor(mUnselectedFontColor))

        setOnClickListener {
            // isSelected is the platform's selection state, which drives the marquee, and isSelect
            // is this view's own flag; both flip together.
            isSelected = !isSelected
            isSelect = !isSelect
        }
    }
}
