package com.velvevo.application.base.view.recycler.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.pub.ImageLoader

/**
 * The adapter reads datas in place, so callers change that list and then notify.
 *
 * @param imageLoader used by ViewHolder.initImageData and loadImageAnytime
 * @param isLoadImageOnScroll false makes initImageData wait while the list scrolls
 */
open class MultiItemTypeAdapter<T>(val context: Context,
                                   protected val datas: List<T>,
                                   val imageLoader: ImageLoader? = null,
                                   private val isLoadImageOnScroll: Boolean = true) : RecyclerView.Adapter<ViewHolder>() {

    private val delegates = ArrayList<ItemViewDelegate<T>>()
    private var isScrolling = false
    private var hasSkippedImage = false

    fun addItemViewDelegate(delegate: ItemViewDelegate<T>): MultiItemTypeAdapter<T> {
        delegates.add(delegate)
        return this
    }

    /**
     * The first delegate that claims the item decides the type, so the order of adding matters
     * when several could match.
     */
    private fun delegateOf(position: Int): ItemViewDelegate<T> {
        return delegates.firstOrNull { it.isForViewType(datas[position], position) }
                ?: throw IllegalArgumentException("No ItemViewDelegate matches position $position")
    }

    override fun getItemViewType(position: Int): Int = delegateOf(position).getItemViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val delegate = delegates.first { it.getItemViewType() == viewType }
        val itemView = LayoutInflater.from(context).inflate(delegate.getItemViewLayoutId(), parent, false)
        return ViewHolder(context, itemView, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        delegateOf(position).convert(holder, datas[position], position)
    }

    override fun getItemCount(): Int = datas.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (!isLoadImageOnScroll) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                    // Rows bound during the scroll skipped their images, so they bind again now.
                    if (!isScrolling && hasSkippedImage) {
                        hasSkippedImage = false
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

    internal fun canLoadImage(): Boolean {
        if (isLoadImageOnScroll || !isScrolling) {
            return true
        }
        hasSkippedImage = true
        return false
    }
}
