/*
 * Helpers for the Enter key and the soft keyboard, using the InputMethodManager from
 * PUBLIC_APPLICATION. isShowingSoftKeyboard infers visibility from window geometry. closeKeyboard
 * depends on that check, because openKeyboard only toggles the keyboard.
 */
package com.velvevo.pub.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 为EditText添加回车键监听
 * */
fun setEnterListener(et: EditText, search: () -> Unit) {
    et.setOnKeyListener(object : View.OnKeyListener {
        override fun onKey(outView: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only key-down runs search and is consumed, so the matching key-up passes through
                // and search fires once per press.
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    LogUtil_d("EditTextUtil", "OnKeyListener")
                    search()
                    return true
                }
            }
            return false
        }
    })
}

/**
 * 隐藏系统软键盘
 * */
fun View.hideKeyboard() {
    val imm: InputMethodManager
    imm = PUBLIC_APPLICATION.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides only when the input method is currently serving this view.
    if (imm.isActive(this)) {
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * 隐藏/显示系统软键盘
 * */
fun openKeyboard() {
    val imm: InputMethodManager
    imm = PUBLIC_APPLICATION.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * 判断系统软键盘是否正在显示
 * */
fun isShowingSoftKeyboard(activity: Activity): Boolean {
    //获取窗口根视图的高度
    val height = activity.window.decorView.height
    LogUtil_d("height", "height=$height")
    //获取窗口可见区域
    val rect = Rect()
    activity.window.decorView.getWindowVisibleDisplayFrame(rect)
    LogUtil_d("height", "rect=" + rect.bottom)

    //获取导航栏高度
    val bar = getNavigationBarHeight()
    LogUtil_d("height", "bar=$bar")

    // Showing means the visible frame ends above the decor bottom by more than bar: with height
    // 2340 and bar 126, rect.bottom 1400 is true but 2214 is false.
    return height > rect.bottom + bar
}

/**
 * 软键盘显示时将其收起
 * */
fun closeKeyboard(activity: Activity) {
    if (isShowingSoftKeyboard(activity)) openKeyboard()
}
