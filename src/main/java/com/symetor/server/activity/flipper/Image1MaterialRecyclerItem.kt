/*
 * Binds material rows of type 1 into the shared image layout, leaving all view filling to
 * handleHolderData.
 */
package com.symetor.server.activity.flipper

import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.symetor.server.R

public class Image1MaterialRecyclerItem : ItemViewDelegate<MaterialRecyclerItemEntity> {
    /**
     * A null item never matches; otherwise only type 1 claims the row.
     */
    override fun isForViewType(item: MaterialRecyclerItemEntity?, position: Int): Boolean {
        if (item == null) {
            return false
        }

        return 1 == item.type
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.recycler_item_material_img
    }

    /**
     * The !! on both arguments throws NullPointerException if either is null.
     */
    override fun convert(holder: ViewHolder?, item: MaterialRecyclerItemEntity?, position: Int) {
        handleHolderData(holder!!, item!!, position)
    }

    override fun getItemViewType(): Int {
        return 1
    }
}
