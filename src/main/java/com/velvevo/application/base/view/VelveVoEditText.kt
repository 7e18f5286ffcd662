package com.velvevo.application.base.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * An EditText with a clear button (imageView) at its right, built in code. From the layout it
 * takes android:hint and android:inputType for the text.
 * While the field has focus, the button shows only when there is text; callers may set its
 * visibility themselves, e.g. to hide it on read-only fields.
 */
open class VelveVoEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    // Named apart on the JVM so that MyEditText can offer getEditText() to its Kotlin callers.
    @get:JvmName("getEditText_2")
    val editText: EditText = EditText(context)
    val imageView: ImageView = ImageView(context)
    private var clearListener: OnClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // The ids must be in ascending order for obtainStyledAttributes.
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        editText.hint = array.getText(0)
        if (array.hasValue(1)) {
            editText.inputType = array.getInt(1, 0)
        }
        array.recycle()

        editText.background = null
        editText.setPadding(0, 0, 0, 0)
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F))

        val padding = (8 * resources.displayMetrics.density).toInt()
        imageView.setPadding(padding, padding, padding, padding)
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        imageView.setColorFilter(Color.parseColor("#999999"))
        imageView.visibility = View.INVISIBLE
        imageView.setOnClickListener {
            editText.setText("")
            clearListener?.onClick(it)
        }
        addView(imageView, LayoutParams((36 * resources.displayMetrics.density).toInt(), LayoutParams.WRAP_CONTENT))

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Text set from code on a field without focus leaves the button as it is.
                if (editText.hasFocus()) {
                    imageView.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                }
            }
        })
    }

    /**
     * Called after the clear button has emptied the field.
     */
    fun setClearListener(listener: OnClickListener) {
        clearListener = listener
    }
}
