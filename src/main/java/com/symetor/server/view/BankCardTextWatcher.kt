package com.symetor.server.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * Shows a card number in groups of four, e.g. "6222 0212 3456 7890 123". Any character but a
 * space counts, so a masked number such as "6222********1234" is grouped too. The text, spaces
 * included, is cut at maxLength. Works on a plain TextView as well as on an EditText.
 */
class BankCardTextWatcher(private val textView: TextView, private val maxLength: Int) : TextWatcher {

    companion object {
        fun bind(textView: TextView, maxLength: Int) {
            val watcher = BankCardTextWatcher(textView, maxLength)
            textView.addTextChangedListener(watcher)
            // Text set before binding is grouped too.
            watcher.afterTextChanged(textView.editableText)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = textView.text.toString()
        val formatted = text.replace(" ", "").chunked(4).joinToString(" ").take(maxLength)
        if (formatted == text) {
            return
        }
        // In an EditText the cursor keeps its place among the characters: it goes after as many
        // non-space characters as stood before it.
        val before = text.substring(0, textView.selectionEnd.coerceIn(0, text.length)).count { it != ' ' }
        var cursor = 0
        var counted = 0
        while (cursor < formatted.length && counted < before) {
            if (formatted[cursor] != ' ') {
                counted++
            }
            cursor++
        }
        // setText runs this watcher again, which returns at once since the text is formatted.
        textView.text = formatted
        if (textView is EditText) {
            textView.setSelection(cursor)
        }
    }
}
