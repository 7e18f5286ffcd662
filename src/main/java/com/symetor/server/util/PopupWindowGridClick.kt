/*
 * Callback reporting a tapped popup grid item's name and position.
 */
package com.symetor.server.util

//重定义点击回调
fun interface PopupWindowGridClick {
    fun click(name: String, position: Int)
}
