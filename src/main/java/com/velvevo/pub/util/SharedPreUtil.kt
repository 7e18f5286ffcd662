/*
 * Typed wrappers over one SharedPreferences file named after the package. initSharedPre must run
 * first, because every getter and setter reads the lateinit preferences and throws before they are
 * set. Writes use apply, so a new value is readable at once while the disk write happens in the
 * background.
 */
package com.velvevo.pub.util

import android.content.Context
import android.content.SharedPreferences

private lateinit var mSharedPreferences: SharedPreferences

/**
 * 初始化SharedPreferences，文件名为包名。VelveVoApplication.onCreate调用
 */
fun initSharedPre() {
    mSharedPreferences = PUBLIC_APPLICATION.getSharedPreferences(PUBLIC_APPLICATION.packageName, Context.MODE_PRIVATE)
}

fun getSharedPreString(key: String, default: String): String {
    // getString returns null if null was stored, and the default is returned in its place.
    return mSharedPreferences.getString(key, default) ?: default
}

fun getSharedPreInt(key: String, default: Int): Int {
    // Reading a key that was stored under another type throws ClassCastException.
    return mSharedPreferences.getInt(key, default)
}

fun getSharedPreLong(key: String, default: Long): Long {
    return mSharedPreferences.getLong(key, default)
}

fun getSharedPreBoolean(key: String, default: Boolean): Boolean {
    return mSharedPreferences.getBoolean(key, default)
}

fun putSharedPreString(key: String, value: String) {
    mSharedPreferences.edit().putString(key, value).apply()
}

fun putSharedPreInt(key: String, value: Int) {
    mSharedPreferences.edit().putInt(key, value).apply()
}

fun putSharedPreLong(key: String, value: Long) {
    mSharedPreferences.edit().putLong(key, value).apply()
}

fun putSharedPreBoolean(key: String, value: Boolean) {
    mSharedPreferences.edit().putBoolean(key, value).apply()
}
