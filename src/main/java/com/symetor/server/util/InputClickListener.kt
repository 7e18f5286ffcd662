/*
 * Callback receiving the entered text together with its Dialog, so the handler can close it.
 */
package com.symetor.server.util

import android.app.Dialog

fun interface InputClickListener {
    fun onClick(msg: String, dialog: Dialog)
}
