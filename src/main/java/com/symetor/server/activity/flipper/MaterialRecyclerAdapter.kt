/*
 * Lists sell-material entries in a multi-type recycler list, where each registered delegate claims
 * rows by the entity's type field. Types 0 to 9 share one image layout, and poster and video rows
 * get their own delegates; images load through PUBLIC_IMAGE_LOADER, which is handed to the base
 * class.
 */
package com.symetor.server.activity.flipper

import com.velvevo.application.base.view.recycler.adapter.MultiItemTypeAdapter
import com.velvevo.pub.VelveVoActivity
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER

public class MaterialRecyclerAdapter : MultiItemTypeAdapter<MaterialRecyclerItemEntity> {
    constructor(activity: VelveVoActivity, data: ArrayList<MaterialRecyclerItemEntity>) :
            super(activity, data, PUBLIC_IMAGE_LOADER) {
        // The delegates for types 0 through 9 differ only in the type they claim and report.
        addItemViewDelegate(Image0MaterialRecyclerItem())
        addItemViewDelegate(Image1MaterialRecyclerItem())
        addItemViewDelegate(Image2MaterialRecyclerItem())
        addItemViewDelegate(Image3MaterialRecyclerItem())
        addItemViewDelegate(Image4MaterialRecyclerItem())
        addItemViewDelegate(Image5MaterialRecyclerItem())
        addItemViewDelegate(Image6MaterialRecyclerItem())
        addItemViewDelegate(Image7MaterialRecyclerItem())
        addItemViewDelegate(Image8MaterialRecyclerItem())
        addItemViewDelegate(Image9MaterialRecyclerItem())
        addItemViewDelegate(PosterMaterialRecyclerItem())
        addItemViewDelegate(VideoMaterialRecyclerItem())
    }
}
