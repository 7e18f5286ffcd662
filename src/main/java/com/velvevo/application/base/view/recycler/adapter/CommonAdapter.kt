/*
 * Registers, during construction, one delegate that claims every item with view type 0 and
 * layoutId, so all rows inflate the same layout and each bind goes through it to the subclass's
 * convert.
 */
package com.velvevo.application.base.view.recycler.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.pub.ImageLoader

/**
 * A MultiItemTypeAdapter with a single row layout; subclasses only bind in convert.
 */
abstract class CommonAdapter<T>(isLoadImageOnScroll: Boolean,
                                context: Context,
                                @LayoutRes protected val layoutId: Int,
                                imageLoader: ImageLoader?,
                                dataList: List<T>) : MultiItemTypeAdapter<T>(context, dataList, imageLoader, isLoadImageOnScroll) {

    /**
     * Images load even while the list scrolls; only the primary constructor's first flag can
     * change that.
     */
    constructor(context: Context, @LayoutRes layoutId: Int, imageLoader: ImageLoader? = null, dataList: List<T>) :
            this(true, context, layoutId, imageLoader, dataList)

    init {
        addItemViewDelegate(object : ItemViewDelegate<T> {
            override fun getItemViewLayoutId(): Int = layoutId

            // Since this delegate is added first and matches every item, any delegate a subclass
            // adds later is never chosen.
            override fun isForViewType(item: T?, position: Int): Boolean = true

            override fun convert(holder: ViewHolder?, t: T?, position: Int) {
                this@CommonAdapter.convert(holder, t, position)
            }

            override fun getItemViewType(): Int = 0
        })
    }

    abstract fun convert(holder: ViewHolder?, t: T?, position: Int)
}
