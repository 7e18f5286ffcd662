package com.velvevo.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.content.Context
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.LogUtil_e
import com.velvevo.pub.util.OpenGLUtil
import com.velvevo.pub.util.retScreenWidthPx
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

fun ImageLoader.recalculateWidthAndHeight(
    context: Context,
    imageView: ImageView,
    any: String,
    cache: Boolean = true,
    width: Int = retScreenWidthPx()
) = Thread {
    // Loading runs on a new thread. Any failure is only logged and the view is left unchanged.
    // This includes a non-GIF result failing the GifDrawable cast.
    try {
        // The height keeps the image's aspect ratio at the given width. For example, a width of
        // 1080 and a 540x960 image give a ratio of 0.5625 and a height of 1920.
        val height =
            if (any.contains(".gif")) {
                val gifDrawable =
                    if (cache) {
                        loadGif(context, any)
                    } else {
                        loadGifOnlyNetwork(context, any)
                    } as GifDrawable
                LogUtil_d(
                    this@recalculateWidthAndHeight.javaClass.simpleName,
                    "recalculateWidthAndHeight[gifDrawableWidth=${gifDrawable.intrinsicWidth} gifDrawableHeight=${gifDrawable.intrinsicHeight}]"
                )
                val ratio = (gifDrawable.intrinsicWidth.toFloat() / gifDrawable.intrinsicHeight)
                (width / ratio).toInt()
            } else {
                val bitmap =
                    if (cache) {
                        loadBitmap(context, any)
                    } else {
                        loadBitmapOnlyNetwork(context, any)
                    }
                LogUtil_d(
                    this@recalculateWidthAndHeight.javaClass.simpleName,
                    "recalculateWidthAndHeight[bitmapWidth=${bitmap.width} bitmapHeight=${bitmap.height}]"
                )
                val ratio = (bitmap.width.toFloat() / bitmap.height)
                (width / ratio).toInt()
            }
        LogUtil_d(
            this@recalculateWidthAndHeight.javaClass.simpleName,
            "recalculateWidthAndHeight[width=$width height=$height]"
        )
        // Layout params and the image load are applied on the view's UI thread, after the size is
        // known.
        imageView.post {
            //修改ImageView高度
            val layoutParams = imageView.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            imageView.layoutParams = layoutParams
            if (cache) {
                showImage(
                    context,
                    imageView,
                    any,
                    -1,
                    -1
                )
            } else {
                loadImageOnlyNetwork(
                    context,
                    imageView,
                    any,
                    -1,
                    -1
                )
            }
        }
    } catch (e: Exception) {
        LogUtil_e(e)
    }
}.start()

/**
 * 按图片宽高比重新设置View的宽和高
 */
fun ImageLoader.resetWidthAndHeight(
    context: Context,
    view: View,
    any: String,
    cache: Boolean = true,
    width: Int = retScreenWidthPx()
) = Thread {
    // The sizing is the same as recalculateWidthAndHeight, but this only resizes the view and
    // loads nothing into it.
    try {
        val height =
            if (any.contains(".gif")) {
                val gifDrawable =
                    if (cache) {
                        loadGif(context, any)
                    } else {
                        loadGifOnlyNetwork(context, any)
                    } as GifDrawable
                LogUtil_d(
                    this@resetWidthAndHeight.javaClass.simpleName,
                    "resetWidthAndHeight[gifDrawableWidth=${gifDrawable.intrinsicWidth} gifDrawableHeight=${gifDrawable.intrinsicHeight}]"
                )
                val ratio = (gifDrawable.intrinsicWidth.toFloat() / gifDrawable.intrinsicHeight)
                (width / ratio).toInt()
            } else {
                val bitmap =
                    if (cache) {
                        loadBitmap(context, any)
                    } else {
                        loadBitmapOnlyNetwork(context, any)
                    }
                LogUtil_d(
                    this@resetWidthAndHeight.javaClass.simpleName,
                    "resetWidthAndHeight[bitmapWidth=${bitmap.width} bitmapHeight=${bitmap.height}]"
                )
                val ratio = (bitmap.width.toFloat() / bitmap.height)
                (width / ratio).toInt()
            }
        LogUtil_d(
            this@resetWidthAndHeight.javaClass.simpleName,
            "resetWidthAndHeight[width=$width height=$height]"
        )
        view.post {
            //修改View高度
            val layoutParams = view.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    } catch (e: Exception) {
        LogUtil_e(e)
    }
}.start()

/**
 * 展示长图
 */
fun ImageLoader.showLongBitmap(
    context: Context,
    any: Any,
    callback: (ArrayList<Bitmap>) -> Unit
) = Thread {
    try {
        val bitmap = loadBitmap(context, any)
        // Strips are cut no taller than this limit. A value of zero makes the division below
        // throw, which is only logged.
        val maxHeight = OpenGLUtil.getOpenGLRenderLimitValue()
        LogUtil_d(this.javaClass.simpleName, "showLongBitmap[maxHeight=$maxHeight]")
        // The bitmap is re-encoded as PNG because BitmapRegionDecoder reads encoded data. PNG
        // ignores the quality value of 100.
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val recorder: BitmapRegionDecoder =
            BitmapRegionDecoder.newInstance(ByteArrayInputStream(stream.toByteArray()), true)
        val opts = BitmapFactory.Options()
        // Strips decode as RGB_565 and lose alpha. A single-strip result keeps the original bitmap
        // and its config.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        val imgWidth = recorder.width
        val imgHeight = recorder.height
        LogUtil_d(this.javaClass.simpleName, "showLongBitmap[imgWidth=$imgWidth imgHeight=$imgHeight]")
        //块数
        val totalBitmap = imgHeight / maxHeight
        //余数
        val mode = imgHeight % maxHeight
        val bitmapList = ArrayList<Bitmap>()
        // For example, a height of 10000 with a limit of 4096 gives two full strips plus a 1808 px
        // remainder strip. An exact multiple adds no remainder strip.
        if (totalBitmap == 0) {
            //一次搞定
            bitmapList.add(bitmap)
        } else {
            val rect = Rect()
            for (index in 0 until totalBitmap) {
                rect.set(0, index * maxHeight, imgWidth, (index + 1) * maxHeight)
                bitmapList.add(recorder.decodeRegion(rect, opts))
            }
            if (mode > 0) {
                rect.set(0, totalBitmap * maxHeight, imgWidth, imgHeight)
                bitmapList.add(recorder.decodeRegion(rect, opts))
            }
        }
        // The callback runs on the main thread. It is never called if an exception was thrown.
        Handler(Looper.getMainLooper()).post {
            callback(bitmapList)
        }
    } catch (e: Exception) {
        LogUtil_e(e)
    }
}.start()
