/*
 * Binds a video material row: the title, text through handleText, a cover image and a tap that
 * opens the video. It also wires the share and product controls through clickMaterialVideo and
 * clickMaterialProduct.
 */
package com.symetor.server.activity.flipper

import android.widget.ImageView
import android.widget.TextView
import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.symetor.server.R

class VideoMaterialRecyclerItem : ItemViewDelegate<MaterialRecyclerItemEntity> {
    override fun getItemViewLayoutId() = R.layout.recycler_item_material_video

    override fun isForViewType(msg: MaterialRecyclerItemEntity?, position: Int): Boolean = msg != null && msg.type == MATERIAL_VIDEO

    override fun getItemViewType() = MATERIAL_VIDEO

    override fun convert(holder: ViewHolder?, msg: MaterialRecyclerItemEntity?, position: Int) {
        holder!!.setText(R.id.material_title, msg!!.data.title)

        handleText(holder, msg!!)


        var videoUrl = ""
        var imgUrl = ""
        // A URL containing ".mp4" anywhere counts as the video and any other as the image, and
        // later URLs overwrite earlier ones until both are set; for a.jpg, b.jpg, c.mp4 the cover
        // is b.jpg and the video is c.mp4.
        for (url in msg.data.noticeMaterialImgs){
            if (url.contains(".mp4")){
                videoUrl = url
            }else{
                imgUrl = url
            }
            if (imgUrl.length > 0 && videoUrl.length > 0){
                break
            }
        }


        val imageView = holder.getView(R.id.material_img) as ImageView
        PUBLIC_IMAGE_LOADER.showImage(holder.context, imageView, imgUrl)

        imageView.setOnClickListener {
            // Without any .mp4 URL the tap does nothing.
            if (videoUrl.length > 0){
                gotoVideoActivity(holder.context, videoUrl)
            }
        }

        clickMaterialVideo(holder.getView(R.id.material_share_video) as TextView, msg!!.data)
        clickMaterialProduct(holder.getView(R.id.material_product) as TextView, msg!!.data)

    }




}
