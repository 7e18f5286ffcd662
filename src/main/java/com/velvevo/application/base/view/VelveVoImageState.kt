package com.velvevo.application.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A two-state image: the checked state is the view's selected state, so give it a selector
 * (state_selected) as android:src. android:checked sets the first state. A click flips the
 * state and tells the listener, unless a caller replaced the click listener; setCheck never
 * tells the listener.
 */
class VelveVoImageState @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {

    var isIsCheck = false
        private set
    private var listener: OnCheckedChangeListener? = null

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(isCheck: Boolean)
    }

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.checked))
        setCheck(array.getBoolean(0, false))
        array.recycle()
        setOnClickListener {
            setCheck(!isIsCheck)
            listener?.onCheckedChanged(isIsCheck)
        }
    }

    fun setCheck(isCheck: Boolean) {
        isIsCheck = isCheck
        isSelected = isCheck
    }

    fun setListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }
}
