package com.velvevo.application.base.view.recycler.base

import androidx.annotation.LayoutRes

/**
 * One row kind of a MultiItemTypeAdapter. The type returned by getItemViewType must be unique
 * among the delegates of one adapter, since the adapter finds the layout by it.
 */
interface ItemViewDelegate<T> {

    @LayoutRes
    fun getItemViewLayoutId(): Int

    fun isForViewType(item: T?, position: Int): Boolean

    fun convert(holder: ViewHolder?, t: T?, position: Int)

    fun getItemViewType(): Int
}
