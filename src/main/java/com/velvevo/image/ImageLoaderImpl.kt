/*
 * Glide-backed image loading that either fills ImageViews asynchronously or blocks a worker thread
 * to return a Bitmap or Drawable. Non-empty string models in showImage pass through loadImage,
 * which drops everything from "?r=" onward and attaches a shared TimeSignature; loadImageFromOther
 * then builds and starts the request. The signature's timestamp is kept in the singleton's fields,
 * read once from shared preferences and replaced and saved again once it is more than twelve hours
 * old, so every caller shares one cache generation. The extension functions at the end use the
 * blocking loaders on a new thread, then post the results back to the main thread.
 */
package com.velvevo.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment

import com.velvevo.image.glide.GlideApp
import com.velvevo.image.glide.GlideRequest
import com.velvevo.image.glide.GlideRequests
import com.velvevo.image.glide.signature.TimeSignature
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_IMAGE_ERROR
import com.velvevo.pub.util.PUBLIC_IMAGE_PLACEHOLDER
import com.velvevo.pub.util.getCurrentActivity
import com.velvevo.pub.util.getSharedPreLong
import com.velvevo.pub.util.putSharedPreLong
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.Date
import java.util.concurrent.ExecutionException
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import com.velvevo.pub.util.LogUtil_e
import com.velvevo.pub.util.OpenGLUtil
import com.velvevo.pub.util.retScreenWidthPx
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * A singleton, so dateModified and timeSignature are shared by every showImage call in the
 * process.
 */
object ImageLoaderImpl : ImageLoader {

    /**
     * Assigned in loadImage the first time dateModified is 0, and replaced each time the
     * twelve-hour window expires; it is read only after one of those assignments.
     */
    private lateinit var timeSignature: TimeSignature
    /**
     * Zero means the stored timestamp has not been read yet. If the stored value is also 0, the
     * age check in loadImage then sees a huge age and replaces it with the current time.
     */
    private var dateModified : Long = 0
    /**
     * Milliseconds, passed to every request's timeout.
     */
    private var TIME_OUT : Int = 5000
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, the age after which loadImage starts a new signature.
     */
    private var CACHE_SURVIVAL_TIME = 12 * 60 * 60 * 1000L
    /**
     * Shared-preferences key under which dateModified is persisted between launches.
     */
    private var SHARED_PREFERENCES_CACHE_SURVIVAL_TIME = "cache_tiem"

    override fun showImage(context: Context, imageView: ImageView, any: Any) {
        showImage(context, imageView, any, PUBLIC_IMAGE_PLACEHOLDER, PUBLIC_IMAGE_ERROR)
    }

    /**
     * getCurrentActivity()!! throws if the context has no current activity. The destroyed check is
     * guarded by API level because Activity.isDestroyed only exists from JELLY_BEAN_MR1.
     */
    override fun showImage(context: Context, imageView: ImageView, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getCurrentActivity()!!.isDestroyed) {
            return
        }
        val request = GlideApp.with(context)
        loadImage(request, imageView, any, placeholder, error )
    }

    override fun showImage(activity: Activity, imageView: ImageView, any: Any) {
        showImage(activity, imageView, any, PUBLIC_IMAGE_PLACEHOLDER, PUBLIC_IMAGE_ERROR)
    }

    override fun showImage(activity: Activity, imageView: ImageView, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) {
            return
        }
        val request = GlideApp.with(activity)
        loadImage(request, imageView, any, placeholder, error)
    }

    override fun showImage(fragment: Fragment, imageView: ImageView, any: Any) {
        showImage(fragment, imageView, any, PUBLIC_IMAGE_PLACEHOLDER, PUBLIC_IMAGE_ERROR)
    }

    /**
     * fragment.activity!! throws if the fragment is not attached, before any request is built.
     */
    override fun showImage(fragment: Fragment, imageView: ImageView, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragment.activity!!.isDestroyed) {
            return
        }
        val request = GlideApp.with(fragment)
        loadImage(request, imageView, any, placeholder, error)
    }

    private fun loadImage(request: GlideRequests, imageView: ImageView, model: Any,
                            @DrawableRes placeholderResId: Int,
                            @DrawableRes errorResId: Int) {
        // Only non-empty strings get the time signature; other models such as Uri, File or
        // resource ids, and empty strings, are loaded without one.
        if (model is String && !TextUtils.isEmpty(model)) {
            val imageUrl: String
            if (model.contains("?r=")) {
                imageUrl = model.substring(0, model.indexOf("?r="))//去掉 ?r= 参数，保证同一图片的缓存 key 一致
            } else {
                imageUrl = model
            }
            if (0L == dateModified) {
                // 第一次加载时从 SharedPreferences 读取上次保存的时间
                dateModified = getSharedPreLong(SHARED_PREFERENCES_CACHE_SURVIVAL_TIME, 0L)
                timeSignature = TimeSignature(dateModified)
            }
            LogUtil_d("Glide","old date:$dateModified")
            //超过12小时就会产生一个新的dateModified
            val now = Date().time
            // Example: stored 1,000,000 and now 44,200,001 gives an age of 43,200,001 ms, over the
            // limit, so a new signature is made and saved. Because the signature is part of
            // Glide's cache key, entries cached under the old one are no longer matched.
            if (CACHE_SURVIVAL_TIME < now - dateModified) {
                dateModified = now
                timeSignature = TimeSignature(dateModified)
                LogUtil_d("Glide","new  date:$dateModified")
                putSharedPreLong(SHARED_PREFERENCES_CACHE_SURVIVAL_TIME, dateModified)
            }
            loadImageFromOther(request, imageView, imageUrl, timeSignature, placeholderResId, errorResId)
        } else {
            loadImageFromOther(request, imageView, model, null, placeholderResId, errorResId)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadImageFromOther(request: GlideRequests, imageView: ImageView, model: Any,
                                    timeSignature: TimeSignature? = null,
                                    @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        var requestBuilder: GlideRequest<*>
        // ".gif" may appear anywhere in the string, including the query. GIFs decode as ARGB_8888
        // (4 bytes per pixel); everything else uses RGB_565 (2 bytes), which has no alpha.
        if (model is String && model.contains(".gif")) {
            requestBuilder = request.asGif().load(model).format(DecodeFormat.PREFER_ARGB_8888)
        } else {
            requestBuilder = request.load(model).format(DecodeFormat.PREFER_RGB_565)
        }

        // -1 means no placeholder; the extension functions pass -1 so a freshly resized view is
        // not filled with a default drawable.
        if (placeholderResId != -1) {
            requestBuilder = requestBuilder.placeholder(placeholderResId)
        }

        if (errorResId != -1) {
            requestBuilder = requestBuilder.error(errorResId)
        }

        // Null for every non-string model and for empty strings, so those requests keep Glide's
        // default signature.
        if (null == timeSignature) {
            requestBuilder.timeout(TIME_OUT).into(imageView)
        } else {
            requestBuilder.timeout(TIME_OUT).signature(timeSignature).into(imageView)
        }
    }

    override fun loadImageOnlyNetwork(context: Context, imageView: ImageView, any: Any) {
        loadImageOnlyNetwork(context, imageView, any, PUBLIC_IMAGE_PLACEHOLDER, PUBLIC_IMAGE_ERROR)
    }

    /**
     * Builds the same request as loadImageFromOther, but with DiskCacheStrategy.NONE, so the disk
     * cache is neither read nor written. It has no time signature and no destroyed-activity check.
     */
    @SuppressLint("CheckResult")
    override fun loadImageOnlyNetwork(context: Context, imageView: ImageView, any: Any,
                                        @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        val request = GlideApp.with(context)
        var requestBuilder: GlideRequest<*>
        if (any is String && any.contains(".gif")) {
            requestBuilder = request.asGif().load(any).format(DecodeFormat.PREFER_ARGB_8888)
        } else {
            requestBuilder = request.load(any).format(DecodeFormat.PREFER_RGB_565)
        }

        if (placeholder != -1) {
            requestBuilder = requestBuilder.placeholder(placeholder)
        }

        if (error != -1) {
            requestBuilder = requestBuilder.error(error)
        }
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE).timeout(TIME_OUT).into(imageView)
    }

    /**
     * Blocks on futureTarget.get() until Glide delivers the decoded bitmap or fails. Failures
     * surface as ExecutionException, and an interrupt while waiting as InterruptedException, so
     * callers must run it off the main thread.
     */
    @WorkerThread
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadBitmap(context: Context, any: Any): Bitmap {
        val futureTarget = GlideApp.with(context)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .timeout(TIME_OUT)
                .load(any)
                .submit()
        val bitmap = futureTarget.get()
        // Called only after get() has returned, so the bitmap handed back is already obtained.
        futureTarget.cancel(false)
        return bitmap
    }

    @WorkerThread
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadBitmapOnlyNetwork(context: Context, any: Any): Bitmap {
        // Same as loadBitmap except the disk cache is bypassed for both reading and writing.
        val futureTarget = GlideApp.with(context)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .timeout(TIME_OUT)
                .load(any)
                .submit()
        val bitmap = futureTarget.get()
        futureTarget.cancel(false)
        return bitmap
    }

    @WorkerThread
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadGif(context: Context, any: Any): Drawable {
        // asGif makes the result a GifDrawable, although the signature returns it as Drawable; the
        // extension functions cast it back.
        val futureTarget = GlideApp.with(context)
                .asGif()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .timeout(TIME_OUT)
                .load(any)
                .submit()
        val drawable = futureTarget.get()
        futureTarget.cancel(false)
        return drawable
    }

    @WorkerThread
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadGifOnlyNetwork(context: Context, any: Any): Drawable {
        val futureTarget = GlideApp.with(context)
                .asGif()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .timeout(TIME_OUT)
                .load(any)
                .submit()
        val drawable = futureTarget.get()
        futureTarget.cancel(false)
        return drawable
    }

    /**
     * Glide's clearDiskCache does disk I/O, and Glide requires it to be called from a background
     * thread.
     */
    override fun clearDiskCache(context: Context) {
        GlideApp.get(context).clearDiskCache()
    }

}

fun ImageLoader.recalculateWidthAndHeight(
    context: Context,
    imageView: ImageView,
    any: String,
    cache: Boolean = true,
    width: Int = retScreenWidthPx()
) = Thread {
    // Runs on the new thread started at the end. Height is width divided by the image's
    // width/height ratio; for example, with width 1080 and an 800x600 image, the ratio is 1.333
    // and the height is 810.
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
        // Layout params may only be changed on the view's own thread, so the resize and reload are
        // posted. The view must already have layout params, and anything thrown inside the posted
        // block is outside this try.
        imageView.post {
            //修改ImageView高度
            val layoutParams = imageView.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            // Assigning the params back, rather than only mutating them, makes the view request a
            // new layout.
            imageView.layoutParams = layoutParams
            // The image was already loaded once to measure it. This second load goes through the
            // normal path, so with the same cache flag it can be served from Glide's caches.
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
    // Same size calculation as recalculateWidthAndHeight, but it works on any View and only
    // resizes it; no image is displayed.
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
        // Posted because layout params must be changed on the view's thread, after the blocking
        // load has finished on this worker thread.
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
        // Always uses the cached loader; no network-only variant is offered here.
        val bitmap = loadBitmap(context, any)
        // Used as the tallest strip height, so that no slice exceeds the GL render limit this
        // returns.
        val maxHeight = OpenGLUtil.getOpenGLRenderLimitValue()
        LogUtil_d(this.javaClass.simpleName, "showLongBitmap[maxHeight=$maxHeight]")
        val stream = ByteArrayOutputStream()
        // The bitmap is re-encoded to PNG only so BitmapRegionDecoder can read it from bytes. The
        // quality value 100 is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val recorder: BitmapRegionDecoder =
            BitmapRegionDecoder.newInstance(ByteArrayInputStream(stream.toByteArray()), true)
        val opts = BitmapFactory.Options()
        // Slices decode as RGB_565, so any transparency is lost in every slice, though not in a
        // single image returned whole.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        val imgWidth = recorder.width
        val imgHeight = recorder.height
        LogUtil_d(this.javaClass.simpleName, "showLongBitmap[imgWidth=$imgWidth imgHeight=$imgHeight]")
        //块数
        val totalBitmap = imgHeight / maxHeight
        //余数
        val mode = imgHeight % maxHeight
        val bitmapList = ArrayList<Bitmap>()
        // Example: with imgHeight 10000 and maxHeight 4096, there are two full strips (0 to 4096
        // and 4096 to 8192) and a remainder strip from 8192 to 10000. An image shorter than
        // maxHeight is returned whole, and an exact multiple adds no remainder strip.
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
        // The slices are separate bitmaps, so the decoder can be released before they are
        // delivered.
        recorder.recycle()
        // The callback always runs on the main looper. If any step above throws, it is never
        // called and the error is only logged.
        Handler(Looper.getMainLooper()).post {
            callback(bitmapList)
        }
    } catch (e: Exception) {
        LogUtil_e(e)
    }
}.start()
