/*
 * Debug and error logging, gated by the global PUBLIC_IS_LOG switch. The receiver forms forward to
 * the plain functions under separate JVM names.
 */
package com.velvevo.pub.util

import android.util.Log

/**
 * 日志，仅在PUBLIC_IS_LOG为true时输出
 */
fun LogUtil_d(tag: String, msg: String) {
    if (PUBLIC_IS_LOG) Log.d(tag, msg)
}

/**
 * The tag as receiver: "push".LogUtil_d(msg).
 */
@JvmName("LogUtil_dWithTag")
fun String.LogUtil_d(msg: String) = LogUtil_d(this, msg)

fun LogUtil_e(e: Throwable) {
    if (PUBLIC_IS_LOG) Log.e("LogUtil", e.message, e)
}

@JvmName("LogUtil_eOf")
fun Throwable.LogUtil_e() = LogUtil_e(this)
