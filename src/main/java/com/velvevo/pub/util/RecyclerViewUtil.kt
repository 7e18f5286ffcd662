/*
 * Sets every item animation duration to zero and turns off change animations on a
 * SimpleItemAnimator. Nothing happens when the list has no animator.
 */
package com.velvevo.pub.util

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * 关闭RecyclerView默认的item动画（刷新时不闪烁）
 */
fun closeDefaultAnimator(recyclerView: RecyclerView) {
    recyclerView.itemAnimator?.let {
        it.addDuration = 0
        it.changeDuration = 0
        it.moveDuration = 0
        it.removeDuration = 0
        (it as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }
}
