package com.velvevo.application.base.view.recycler.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velvevo.application.base.view.recycler.adapter.MultiItemTypeAdapter

class ViewHolder(val context: Context, val convertView: View, private val adapter: MultiItemTypeAdapter<*>) : RecyclerView.ViewHolder(convertView) {

    /**
     * Views found once per holder, so rebinding a row does not search the tree again.
     */
    private val views = SparseArray<View>()

    fun <T : View?> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?): ViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    /**
     * false hides the view with GONE.
     */
    fun setVisible(viewId: Int, visible: Boolean): ViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Like setVisible, but false keeps the view's space (INVISIBLE).
     */
    fun setInvisible(viewId: Int, visible: Boolean): ViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setTextColorRes(viewId: Int, @ColorRes textColorRes: Int): ViewHolder {
        getView<TextView>(viewId).setTextColor(ContextCompat.getColor(context, textColorRes))
        return this
    }

    fun setImageResource(viewId: Int, @DrawableRes resId: Int): ViewHolder {
        getView<ImageView>(viewId).setImageResource(resId)
        return this
    }

    fun setBackgroundRes(viewId: Int, @DrawableRes backgroundRes: Int): ViewHolder {
        getView<View>(viewId).setBackgroundResource(backgroundRes)
        return this
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?): ViewHolder {
        getView<View>(viewId).setOnClickListener(listener)
        return this
    }

    fun setItemOnClickListener(listener: View.OnClickListener?): ViewHolder {
        convertView.setOnClickListener(listener)
        return this
    }

    fun setItemOnLongClickListener(listener: View.OnLongClickListener?): ViewHolder {
        convertView.setOnLongClickListener(listener)
        return this
    }

    /**
     * Loads through the adapter's image loader; nothing is loaded when the adapter has none. An
     * adapter built with isLoadImageOnScroll false skips this while the list scrolls and binds
     * the rows again once it stops.
     */
    fun initImageData(viewId: Int, url: String?): ViewHolder {
        if (adapter.canLoadImage()) {
            adapter.imageLoader?.showImage(context, getView<ImageView>(viewId), url ?: "")
        }
        return this
    }

    /**
     * Loads even while the list scrolls. isShowPlaceholder true shows placeholder while loading
     * and on error.
     */
    fun loadImageAnytime(viewId: Int, url: String?, isShowPlaceholder: Boolean, @DrawableRes placeholder: Int): ViewHolder {
        val imageView = getView<ImageView>(viewId)
        if (isShowPlaceholder) {
            adapter.imageLoader?.showImage(context, imageView, url ?: "", placeholder, placeholder)
        } else {
            adapter.imageLoader?.showImage(context, imageView, url ?: "")
        }
        return this
    }
}
