/*
 * Renders poster-type material rows with a title and text, a portrait thumbnail of the first
 * notice image sized to a third of the padded screen width, and share and product actions. Tapping
 * the thumbnail opens the full image list at index 0, and rows without images hide both the
 * thumbnail and the share button.
 */
package com.symetor.server.activity.flipper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.pub.util.PUBLIC_IMAGE_ERROR
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.dip2px
import com.velvevo.pub.util.retScreenWidthPx
import com.symetor.server.R

public class PosterMaterialRecyclerItem : ItemViewDelegate<MaterialRecyclerItemEntity> {
    /**
     * Computed once per delegate: the screen width minus 16+16+8+8 dp, split into three. For
     * example, 1080 px with dip2px returning 48 and 24 gives (1080-48-48-24-24)/3 = 312 px.
     */
    private val imageWidth = (retScreenWidthPx() - dip2px(16F) - dip2px(16F) - dip2px(8F) - dip2px(8F)) / 3
    override fun isForViewType(item: MaterialRecyclerItemEntity?, position: Int): Boolean {
        if (item == null) {
            return false
        }

        return MATERIAL_POSTER == item.type
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.recycler_item_material_poster
    }

    override fun convert(holder: ViewHolder?, item: MaterialRecyclerItemEntity?, position: Int) {
        holder!!.setText(R.id.material_title, item!!.data.title)
        handleText(holder, item)

        var img = holder.getView(R.id.material_img) as ImageView
        var share = holder.getView(R.id.material_share_poster) as TextView
        if (item.data.noticeMaterialImgs.isNotEmpty()) {
            img.visibility = View.VISIBLE
            var params = img.layoutParams
            params.width = imageWidth
            // The height is 1.4 times the width, truncated, so 312 gives 436.
            params.height = (imageWidth * 1.4F).toInt()
            img.layoutParams = params
            PUBLIC_IMAGE_LOADER.showImage(holder.context, img, item.data.noticeMaterialImgs[0], -1, PUBLIC_IMAGE_ERROR)
            img.setOnClickListener {
                gotoImageActivity(holder.context, item.data.noticeMaterialImgs, 0)
            }

            share.visibility = View.VISIBLE
            clickMaterialPoster(share, item.data)
        } else {
            // Both branches set visibility so that a recycled row keeps nothing from an earlier
            // item.
            img.visibility = View.GONE
            share.visibility = View.GONE
        }

        var product = holder.getView(R.id.material_product) as TextView
        clickMaterialProduct(product, item.data)
    }

    override fun getItemViewType(): Int {
        return MATERIAL_POSTER
    }
}
