package com.symetor.server.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.velvevo.application.base.view.VelveVoEditText

/**
 * The form field of the app's own screens: the same text field with a clear button as
 * VelveVoEditText, which some callers read through getEditText().
 */
class MyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        VelveVoEditText(context, attrs, defStyleAttr) {

    fun getEditText(): EditText = editText
}
