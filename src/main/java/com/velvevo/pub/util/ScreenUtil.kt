/*
 * Screen measurements in pixels, all read from PUBLIC_APPLICATION's resources, so they work only
 * after that global is set.
 */
package com.velvevo.pub.util

import android.util.TypedValue

fun dip2px(dp: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
    // 0.5, which is 28 px.
    return (dp * PUBLIC_APPLICATION.resources.displayMetrics.density + 0.5f).toInt()
}

@JvmName("dip2pxOf")
fun Float.dip2px(): Int = dip2px(this)

/**
 * 屏幕宽度(px)
 */
fun retScreenWidthPx(): Int = PUBLIC_APPLICATION.resources.displayMetrics.widthPixels

/**
 * 状态栏高度(px)
 */
fun getStatusHeight(): Int = systemDimension("status_bar_height")

/**
 * 导航栏高度(px)
 */
fun getNavigationBarHeight(): Int = systemDimension("navigation_bar_height")

/**
 * ActionBar高度(px)，取自应用主题的actionBarSize
 */
fun getActionBarHeight(): Int {
    val typedValue = TypedValue()
    // Resolved against the application theme, not an activity's theme; the result is 0 when the
    // attribute is missing.
    return if (PUBLIC_APPLICATION.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
        TypedValue.complexToDimensionPixelSize(typedValue.data, PUBLIC_APPLICATION.resources.displayMetrics)
    } else 0
}

/**
 * 0 when the system has no such dimension.
 */
private fun systemDimension(name: String): Int {
    val resources = PUBLIC_APPLICATION.resources
    // getIdentifier returns 0 when the platform has no dimen with this name.
    val id = resources.getIdentifier(name, "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/**
 * 字符串资源id取字符串：R.string.x.retString()
 */
fun Int.retString(): String = PUBLIC_APPLICATION.getString(this)
