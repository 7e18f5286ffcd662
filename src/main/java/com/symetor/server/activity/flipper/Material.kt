/*
 * Fills one material list row and downloads its media before sharing. handleHolderData sets the
 * title, passes the text block to handleText, places the image URLs in the grid and wires the
 * share buttons. Each share handler copies the material text to the clipboard and calls
 * downloadMedia, whose callback opens a share dialog. downloadMedia skips files already stored
 * under XHM_IMAGE_PATH, which are named by hashing the URL and adding a suffix. downloadOnlyOne
 * then fetches the remaining files one after another, sharing a flag list and a single progress
 * dialog.
 */
package com.symetor.server.activity.flipper

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.pub.DownloadFileType
import com.velvevo.pub.NetworkProgressListener
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_IMAGE_ERROR
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.dip2px
import com.velvevo.pub.util.hashByString
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.retScreenWidthPx
import com.velvevo.pub.util.setBottomDialogAttributes
import com.velvevo.server.SellmaterialBean
import com.symetor.server.R
import com.symetor.server.activity.ImageActivity
import com.symetor.server.util.XHM_IMAGE_PATH
import com.symetor.server.util.clipboardUtil
import com.symetor.server.util.createShareMoreBitmapDialog
import com.symetor.server.util.createShareOneBitmapDialog
import com.symetor.server.util.createShareVideoDialog
import com.symetor.server.util.updatePicture
import com.symetor.server.view.VelveVoGridLayout
import java.io.File

/**
 * Width given to each grid cell: the screen width minus a 16dp margin on each side, computed once
 * when the file's top-level values are first initialised.
 */
private val gridLayoutWidth = retScreenWidthPx() - dip2px(16f) * 2
/**
 * Item type values; of these, handleHolderData only checks MATERIAL_IMAGE4.
 */
internal const val MATERIAL_IMAGE0 = 0
internal const val MATERIAL_IMAGE1 = 1
internal const val MATERIAL_IMAGE2 = 2
internal const val MATERIAL_IMAGE3 = 3
internal const val MATERIAL_IMAGE4 = 4
internal const val MATERIAL_IMAGE5 = 5
internal const val MATERIAL_IMAGE6 = 6
internal const val MATERIAL_IMAGE7 = 7
internal const val MATERIAL_IMAGE8 = 8
internal const val MATERIAL_IMAGE9 = 9
internal const val MATERIAL_POSTER = 10
internal const val MATERIAL_VIDEO = 11

/**
 * Rebinds a recycled row. ImageViews already in the grid are reused by slot index and only missing
 * slots get new views, so a row that already has enough children just receives new URLs and click
 * listeners; position is not read.
 */
internal fun handleHolderData(holder: ViewHolder, entity: MaterialRecyclerItemEntity, position: Int) {
    holder.setText(R.id.material_title, entity.data.title)
    handleText(holder, entity)
    val gridLayout = holder.getView(R.id.material_grid) as VelveVoGridLayout
    if (entity.data.noticeMaterialImgs.isNotEmpty()) {
        gridLayout.visibility = View.VISIBLE
        entity.data.noticeMaterialImgs.forEachIndexed { index, url ->
            // 四图布局时第三格留空，后续图片顺延一格
            val realIndex = if (entity.type == MATERIAL_IMAGE4 && index >= 2) {
                index + 1
            } else {
                index
            }
            // A child at this slot was built by an earlier bind of this holder; only its image and
            // click target are refreshed.
            if (gridLayout.getChildAt(realIndex) != null) {
                val iv = gridLayout.getChildAt(realIndex) as ImageView
                PUBLIC_IMAGE_LOADER.showImage(holder.context, iv, url)
                iv.setOnClickListener {
                    // The click passes the list index, not the slot, so the viewer opens on the
                    // tapped image even in the four-image layout.
                    gotoImageActivity(holder.context, entity.data.noticeMaterialImgs, index)
                }
            } else {
                // When the third image of a four-image item has no slot yet, a white filler view
                // is added first, so slot 2 stays blank and this image lands in slot 3.
                if (entity.type == MATERIAL_IMAGE4 && index == 2) {
                    val iv = ImageView(holder.context)
                    iv.setBackgroundColor(Color.parseColor("#ffffff"))
                    gridLayout.addCommonView(iv, gridLayoutWidth, 1F)
                }
                val iv = ImageView(holder.context)
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                iv.setBackgroundColor(Color.parseColor("#F1F8FF"))
                PUBLIC_IMAGE_LOADER.showImage(holder.context, iv, url, -1, PUBLIC_IMAGE_ERROR)
                iv.setOnClickListener {
                    gotoImageActivity(holder.context, entity.data.noticeMaterialImgs, index)
                }
                gridLayout.addCommonView(iv, gridLayoutWidth, 1F)
            }
        }
    } else {
        // Hiding the grid keeps its children, which are reused if the row is later bound to an
        // item with images.
        gridLayout.visibility = View.GONE
    }
    clickMaterialMore(holder.getView(R.id.material_share_more) as TextView, entity.data)
    clickMaterialOne(holder.getView(R.id.material_share_one) as TextView, entity.data)
    clickMaterialProduct(holder.getView(R.id.material_product) as TextView, entity.data)
}

internal fun handleText(holder: ViewHolder, entity: MaterialRecyclerItemEntity) {
    val material_name = holder.getView(R.id.material_name) as TextView
    val material_name_type = holder.getView(R.id.material_name_type) as TextView
    material_name.text = entity.data.content
    // Resets to unlimited before measuring, because a recycled row may still be capped at three
    // lines from an earlier item, and then lineCount could never exceed 3.
    material_name.maxLines = Int.MAX_VALUE
    val ob = material_name.viewTreeObserver
    ob.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

        // Runs before the next draw, when lineCount reflects the full text. Three lines or fewer
        // hides the toggle. More lines caps the text at three and shows the toggle, whose label
        // switches between its two strings and sets maxLines to unlimited or back to three.
        override fun onPreDraw(): Boolean {
            if (material_name.lineCount <= 3) {
                material_name_type.visibility = View.GONE
            } else {
                material_name.maxLines = 3
                material_name_type.visibility = View.VISIBLE
                material_name_type.text = "全文"
                material_name_type.setOnClickListener {
                    if (it is TextView) {
                        // The label text itself holds the expanded or collapsed state; no other
                        // field tracks it.
                        if (it.text.toString() == "全文") {
                            it.text = "收起"
                            material_name.maxLines = Int.MAX_VALUE
                        } else {
                            it.text = "全文"
                            material_name.maxLines = 3
                        }
                    }
                }
            }
            // Removing the listener makes the check run once per bind; returning true lets the
            // pending draw go ahead.
            material_name.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    })
}

/**
 * Single-image share: the button is hidden when there are no images. It prefers mainImgUrl, falls
 * back to the first listed image, and passes both the URL and the downloaded local path to the
 * dialog.
 */
fun clickMaterialOne(one: TextView, bean: SellmaterialBean) {
    if (bean.noticeMaterialImgs.isNotEmpty()) {
        one.visibility = View.VISIBLE
        one.setOnClickListener {
            clipboardUtil(bean.content)
            val shareUrl = if (bean.mainImgUrl.isNotEmpty()) {
                bean.mainImgUrl
            } else {
                bean.noticeMaterialImgs[0]
            }
            val urlList = arrayListOf(shareUrl)
            downloadMedia(one.context, urlList = urlList) { path ->
                createShareOneBitmapDialog(one.context, shareUrl, path)
            }
        }
    } else {
        one.visibility = View.GONE
    }
}

/**
 * Multi-image share: downloads every URL in noticeMaterialImgs and opens the dialog once
 * downloadMedia reports completion.
 */
fun clickMaterialMore(more: TextView, bean: SellmaterialBean) {
    if (bean.noticeMaterialImgs.isNotEmpty()) {
        more.visibility = View.VISIBLE
        more.setOnClickListener {
            clipboardUtil(bean.content)
            downloadMedia(more.context, urlList = bean.noticeMaterialImgs) {
                createShareMoreBitmapDialog(more.context)
            }
        }
    } else {
        more.visibility = View.GONE
    }
}

fun clickMaterialProduct(text: TextView, bean: SellmaterialBean) {
}

/**
 * Unlike the other handlers, this one neither changes visibility nor copies text. After the
 * download it shows a bottom dialog whose close icon dismisses it.
 */
fun clickMaterialPoster(download: TextView, bean: SellmaterialBean) {
    download.setOnClickListener {
        downloadMedia(download.context, urlList = bean.noticeMaterialImgs) {
            val alterDialog = LayoutInflater.from(download.context).inflate(R.layout.dialog_download_poster_completed, null)
            val dialog = AlertDialog.Builder(download.context).setView(alterDialog).create()
            dialog.setBottomDialogAttributes()
            val alterDialogClose = alterDialog.findViewById<ImageView>(R.id.dialog_close)
            alterDialogClose.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }
}

fun clickMaterialVideo(video: TextView, bean: SellmaterialBean) {
    if (bean.noticeMaterialImgs.isNotEmpty()) {
        var videoUrl = ""
        // The first URL containing ".mp4" is chosen once, at bind time, not when the button is
        // clicked.
        for (it in bean.noticeMaterialImgs) {
            if (it.contains(".mp4")) {
                videoUrl = it
                break
            }
        }
        video.visibility = View.VISIBLE
        video.setOnClickListener {
            clipboardUtil(bean.content)
            val urlList = arrayListOf(videoUrl)
            // The ".mp4" suffix makes the local file name end in .mp4 and selects the video
            // download type in downloadOnlyOne.
            downloadMedia(video.context, ".mp4", urlList) {
                createShareVideoDialog(video.context)
            }
        }
    } else {
        video.visibility = View.GONE
    }
}

/*
* 下载媒体文件(图片/视频): fileSuffix：文件后缀；urlList：地址；
* success：只有一个文件时回传本地路径，多个文件全部下载完成后回传空串
* */
fun downloadMedia(context: Context, fileSuffix: String = ".png", urlList: List<String>, success: (str: String) -> Unit = {}) {
    // flagList holds one entry per URL and becomes true once that file exists locally;
    // downloadOnlyOne reads and updates this same list.
    var allSuccess = false
    val flagList = arrayListOf<Boolean>()
    for (index in urlList.indices) {
        flagList.add(index, false)
    }
    // Each URL maps to a fixed local path, so earlier downloads are reused. One cached file
    // returns its path at once. With several files, only the last index checks the flags. Example
    // with URLs a and b: if both files exist, the flags become true, true and success("") returns
    // without a dialog; if only a exists, the flags are true, false and b is downloaded.
    urlList.forEachIndexed { index, it ->
        val xhmImgName = hashByString(it) + fileSuffix
        val path = "$XHM_IMAGE_PATH$xhmImgName"
        if (File(path).exists()) {
            if (urlList.size == 1) {
                flagList[index] = true
                success(path)
                return
            } else {
                flagList[index] = true
                if (index == urlList.lastIndex) {
                    allSuccess = checkDownloadAllSuccess(flagList)
                    if (allSuccess) {
                        success("")
                        return
                    }
                }
            }
        }
    }

    // Reached when at least one file is missing. The dialog is built here but shown by
    // downloadOnlyOne when it picks the first missing file.
    val alterDialog = LayoutInflater.from(context).inflate(R.layout.dialog_material_progress, null)
    val alterDialogText = alterDialog.findViewById<TextView>(R.id.dialog_text)
    val dialog = AlertDialog.Builder(context).setView(alterDialog).create()
    // Touching outside does not dismiss, so the progress dialog stays until the downloads finish
    // or fail.
    dialog.setCanceledOnTouchOutside(false)
    val window = dialog.window!!
    // requestFeature must come before the dialog's content is set up, which happens when it is
    // first shown; here it runs before downloadOnlyOne shows it.
    window.requestFeature(Window.FEATURE_NO_TITLE)
    window.decorView.setPadding(0, 0, 0, 0)
    val lp = window.attributes
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    lp.dimAmount = 0f
    window.attributes = lp
    window.setBackgroundDrawableResource(android.R.color.transparent)
    downloadOnlyOne(context, fileSuffix, urlList, flagList, dialog, alterDialogText) {
        success(it)
    }
}

/**
 * Returns true only when every flag is true. An empty list falls through to false.
 */
private fun checkDownloadAllSuccess(flagList: List<Boolean>): Boolean {
    flagList.forEachIndexed { index, success ->
        if (!success) {
            return false
        }
        if (index == flagList.lastIndex) {
            return success
        }
    }
    return false
}

/**
 * Downloads the first file whose flag is false. On success it sets that flag and calls itself for
 * the next file, so files are fetched strictly in order and the callbacks nest one level per file.
 */
private fun downloadOnlyOne(context: Context, fileSuffix: String = ".png", urlList: List<String>, flagList: ArrayList<Boolean>, dialog: Dialog, text: TextView, success: (str: String) -> Unit = {}) {
    var url = ""
    var index = -1
    // 取第一个尚未下载完成的文件
    for ((idx, flag) in flagList.withIndex()) {
        if (!flag) {
            index = idx
            // Only the first call shows the dialog; recursive calls keep the dialog that is
            // already showing and advance the label through onProgress.
            if (!dialog.isShowing) {
                // The count is 1-based: a missing second file out of three shows 2/3.
                text.text = "下载${idx + 1}/${urlList.size}"
                dialog.show()
            }
            url = urlList[idx]
            break
        }
    }


    // Uses the same naming as the cache check in downloadMedia, so a finished file is found there
    // on later clicks.
    val xhmImgName = hashByString(url) + fileSuffix
    val path = "$XHM_IMAGE_PATH$xhmImgName"
    val type = when (fileSuffix) {
        ".png" -> {
            DownloadFileType.DOWNLOAD_FILE_IMAGE
        }
        ".mp4" -> {
            DownloadFileType.DOWNLOAD_FILE_VIDEO
        }
        else -> {
            DownloadFileType.DOWNLOAD_FILE_OTHER
        }
    }
    val listener = object : NetworkProgressListener {
        override fun onProgress(currentProgress: Int) {
            // Only the label is refreshed, and only when it differs, such as the first progress
            // event after moving to the next file; the percentage is not shown.
            if ("下载${index + 1}/${urlList.size}" != text.text) {
                text.text = "下载${index + 1}/${urlList.size}"
            }
        }

        override fun onSuccess() {
            updatePicture(context, path, xhmImgName)
            // A single file hands its path to the callback. With several files the flag is set,
            // then either all are done and the callback gets an empty string, or the next file
            // starts.
            if (urlList.size == 1) {
                dialog.dismiss()
                success(path)
            } else {
                flagList[index] = true
                if (checkDownloadAllSuccess(flagList)) {
                    dialog.dismiss()
                    success("")
                } else {
                    downloadOnlyOne(context, fileSuffix, urlList, flagList, dialog, text) {
                        success(it)
                    }
                }
            }
        }

        // On failure the dialog closes and success is not called, so no share dialog opens.
        override fun onFail() {
            LogUtil_d("downloadOnlyOne", "素材图片下载失败[$url]")
            dialog.dismiss()
        }
    }
    PUBLIC_NETWORK_MANAGER.downloadFile(context, url, listener, path, type)
}

/**
 * Copies the URLs into an ArrayList for Bundle.putStringArrayList and passes the list and starting
 * index to ImageActivity under these keys.
 */
internal fun gotoImageActivity(context: Context, urlList: List<String>, index: Int) {
    val list = ArrayList<String>()
    list.addAll(urlList)
    val bundle = Bundle()
    bundle.putStringArrayList("imageUrls", list)
    bundle.putInt("currentItem", index)
    jumpNewPage(context, ImageActivity::class.java, bundle)
}
