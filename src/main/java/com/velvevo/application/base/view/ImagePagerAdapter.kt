/*
 * Shows image strings as full-size ImageViews in a ViewPager, loading each through the image
 * loader and optionally reporting taps. With more than one image the pager reports a
 * near-unbounded count and wraps positions by modulo, so swiping seems endless.
 */
package com.velvevo.application.base.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.velvevo.pub.ImageLoader

class ImagePagerAdapter(val context: Context, val list: List<String>, private val defaultList: List<Int>, private val imageLoader: ImageLoader, private val clickListener: VelveVoADViewPagerClickListener?) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps the pager position onto the list; with 3 images, position 7 shows index 1.
        val index = position % list.size
        val params = ViewGroup.LayoutParams(-1, -1)
        val view = ImageView(context)
        view.layoutParams = params
        view.scaleType = ImageView.ScaleType.FIT_XY

        if (defaultList.isEmpty()) {
            imageLoader.showImage(context, view, list[index])
        } else {
            // A non-empty defaultList is read at the same index, so it must be at least as long as
            // list.
            imageLoader.showImage(context, view, list[index], defaultList[index], defaultList[index])
        }

        if (clickListener != null) {
            view.setOnClickListener {
                // The listener receives the wrapped list index, not the raw pager position.
                clickListener.onClick(index)
            }
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView((obj as ImageView))
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        // With zero or one image the real size is used, so no looping happens.
        return if (list.size <= 1) list.size else Integer.MAX_VALUE
    }
}
