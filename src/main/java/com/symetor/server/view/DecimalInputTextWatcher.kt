package com.symetor.server.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps a decimal number to at most intDigits digits before the point and decimalDigits after
 * it; extra digits typed are dropped.
 */
class DecimalInputTextWatcher(private val editText: EditText, private val intDigits: Int, private val decimalDigits: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val point = text.indexOf('.')
        val limited = if (point < 0) {
            text.take(intDigits)
        } else {
            text.substring(0, point).take(intDigits) + "." + text.substring(point + 1).take(decimalDigits)
        }
        if (limited != text) {
            // setText runs this watcher again, which then finds nothing to cut.
            editText.setText(limited)
            editText.setSelection(limited.length)
        }
    }
}
