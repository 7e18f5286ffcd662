package com.velvevo.application.base.view.recycler.wrapper

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds one footer row after the inner adapter's rows, so getItemCount is always one more than the
 * inner count. The footer shows loading ("1"), all loaded ("0"), nothing (""), or a failure that
 * retries on click. Reaching the footer while more pages exist asks the listener for the next
 * page once, until setIsLoading(false) or a failure.
 *
 * @param loadMoreId a layout shown while loading, or -1 for the default text
 * @param bottomTag the text shown once all pages are loaded, or "" for the default text
 */
class LoadMoreWrapper(private val innerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
                      @LayoutRes private val loadMoreId: Int,
                      private val bottomTag: String,
                      private val onLoadMoreListener: OnLoadMoreListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnLoadMoreListener {
        fun onLoadMoreRequested()
    }

    private var isShow = ""
    private var isLoading = false
    private var isFailure = false
    @ColorRes
    private var loadMoreBgColor = 0
    @ColorRes
    private var loadCompleteBgColor = 0
    private var recyclerView: RecyclerView? = null

    private val loadMoreType = Int.MAX_VALUE - 1

    init {
        // Callers also notify the inner adapter directly; those changes are passed on, and the
        // positions match since the footer comes last.
        innerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
        })
    }

    fun setIsShow(isShow: String) {
        this.isShow = isShow
        isFailure = false
    }

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun setLoadMoreBgColor(@ColorRes color: Int) {
        loadMoreBgColor = color
        notifyItemChanged(itemCount - 1)
    }

    fun setLoadCompleteBgColor(@ColorRes color: Int) {
        loadCompleteBgColor = color
        notifyItemChanged(itemCount - 1)
    }

    /**
     * Shows the retry footer; a click on it asks for the same page again.
     */
    fun failureViewVisible() {
        isFailure = true
        isLoading = false
        notifyItemChanged(itemCount - 1)
    }

    private fun loadMore() {
        if (isShow == "1" && !isLoading && !isFailure) {
            isLoading = true
            // Posted, because this can run inside a layout pass, where the listener's own
            // notify calls are not allowed.
            recyclerView?.post { onLoadMoreListener.onLoadMoreRequested() }
        }
    }

    override fun getItemCount(): Int = innerAdapter.itemCount + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == innerAdapter.itemCount) loadMoreType else innerAdapter.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != loadMoreType) {
            return innerAdapter.onCreateViewHolder(parent, viewType)
        }
        val context = parent.context
        val footer = FrameLayout(context)
        footer.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val loadingView = if (loadMoreId != -1) {
            LayoutInflater.from(context).inflate(loadMoreId, footer, false)
        } else {
            footerText(footer, "正在加载...")
        }
        footer.addView(loadingView)
        footer.addView(footerText(footer, if (bottomTag.isEmpty()) "没有更多了" else bottomTag))
        val failureView = footerText(footer, "加载失败，点击重试")
        failureView.setOnClickListener {
            isFailure = false
            loadMore()
            notifyItemChanged(itemCount - 1)
        }
        footer.addView(failureView)
        return object : RecyclerView.ViewHolder(footer) {}
    }

    private fun footerText(parent: ViewGroup, text: String): TextView {
        val textView = TextView(parent.context)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        textView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setPadding(padding, padding, padding, padding)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#999999"))
        textView.text = text
        return textView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position != innerAdapter.itemCount) {
            innerAdapter.onBindViewHolder(holder, position)
            return
        }
        // Children in order: loading, all loaded, failure. With all three gone the footer has
        // no height.
        val footer = holder.itemView as ViewGroup
        val shown = when {
            isFailure -> 2
            isShow == "1" -> 0
            isShow == "0" -> 1
            else -> -1
        }
        for (i in 0 until footer.childCount) {
            footer.getChildAt(i).visibility = if (i == shown) View.VISIBLE else View.GONE
        }
        val context = footer.context
        footer.getChildAt(0).setBackgroundColor(if (loadMoreBgColor == 0) Color.TRANSPARENT else ContextCompat.getColor(context, loadMoreBgColor))
        footer.getChildAt(1).setBackgroundColor(if (loadCompleteBgColor == 0) Color.TRANSPARENT else ContextCompat.getColor(context, loadCompleteBgColor))
        loadMore()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        innerAdapter.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val lookup = layoutManager.spanSizeLookup
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == loadMoreType) layoutManager.spanCount else lookup.getSpanSize(position)
                }
            }
        }
        // A page appended while the footer stays on screen does not bind it again, so scrolling
        // with the footer in sight also asks for the next page.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager
                if (recyclerView.adapter === this@LoadMoreWrapper && manager is LinearLayoutManager &&
                        manager.findLastVisibleItemPosition() == itemCount - 1) {
                    loadMore()
                }
            }
        })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}
