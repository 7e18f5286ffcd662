/*
 * Feeds ImageActivity's ViewPager with zoomable image pages built from a list of URL strings. For
 * more than one URL getCount reports Int.MAX_VALUE, and instantiateItem wraps each position with
 * modulo. Every page is a new ImageViewTouch that loads list[position % size].
 */
package com.symetor.server.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class ImagePagerAdapter(val context: Context, val list: List<String>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With 4 URLs, position 9 shows list[1], so positions far apart show the same image in
        // separate views.
        val item = position % list.size
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val imageView = ImageViewTouch(context, null)
        imageView.displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
        imageView.layoutParams = layoutParams
        PUBLIC_IMAGE_LOADER.showImage(context, imageView, list[item])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast relies on the object being the ImageViewTouch that instantiateItem returned.
        container.removeView(`object` as ImageViewTouch)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page is identified by its view, because instantiateItem returns the view it added.
        return view==`object`
    }

    // A single image is not looped; otherwise pages repeat endlessly
    override fun getCount(): Int {
        return if (list.size==1) 1 else Int.MAX_VALUE
    }
}
