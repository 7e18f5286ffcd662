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

/**
 * This is a single object, so dateModified and timeSignature are shared by every caller in the
 * process.
 */
object ImageLoaderImpl : ImageLoader {

    private lateinit var timeSignature: TimeSignature
    private var dateModified : Long = 0
    private var TIME_OUT : Int = 5000
    private var CACHE_SURVIVAL_TIME = 12 * 60 * 60 * 1000L
    private var SHARED_PREFERENCES_CACHE_SURVIVAL_TIME = "cache_tiem"

    override fun showImage(context: Context, imageView: ImageView, any: Any) {
        showImage(context, imageView, any, PUBLIC_IMAGE_PLACEHOLDER, PUBLIC_IMAGE_ERROR)
    }

    override fun showImage(context: Context, imageView: ImageView, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        // isDestroyed needs API 17, so older versions skip this check. The !! throws if the
        // context has no current activity.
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

    override fun showImage(fragment: Fragment, imageView: ImageView, any: Any, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        // This throws if the fragment is not attached to an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragment.activity!!.isDestroyed) {
            return
        }
        val request = GlideApp.with(fragment)
        loadImage(request, imageView, any, placeholder, error)
    }

    private fun loadImage(request: GlideRequests, imageView: ImageView, model: Any,
                            @DrawableRes placeholderResId: Int,
                            @DrawableRes errorResId: Int) {
        if (model is String && !TextUtils.isEmpty(model)) {
            val imageUrl: String
            if (model.contains("?r=")) {
                // Everything from "?r=" on is dropped, including any parameters after it. For
                // example, "a.jpg?r=5&w=1" becomes "a.jpg".
                imageUrl = model.substring(0, model.indexOf("?r="))//去掉 ?r= 参数，保证同一图片的缓存 key 一致
            } else {
                imageUrl = model
            }
            // Zero means nothing has been read yet in this process. After the first call,
            // dateModified is never zero again, so the stored time is read only once.
            if (0L == dateModified) {
                // 第一次加载时从 SharedPreferences 读取上次保存的时间
                dateModified = getSharedPreLong(SHARED_PREFERENCES_CACHE_SURVIVAL_TIME, 0L)
                timeSignature = TimeSignature(dateModified)
            }
            LogUtil_d("Glide","old date:$dateModified")
            //超过12小时就会产生一个新的dateModified
            val now = Date().time
            // CACHE_SURVIVAL_TIME is 12 * 60 * 60 * 1000 = 43,200,000 ms. Once that much time has
            // passed since dateModified, a new signature changes every string image's cache key,
            // so those images are fetched again. A stored value of 0 always passes this check, so
            // the first load on a fresh install saves the current time.
            if (CACHE_SURVIVAL_TIME < now - dateModified) {
                dateModified = now
                timeSignature = TimeSignature(dateModified)
                LogUtil_d("Glide","new  date:$dateModified")
                putSharedPreLong(SHARED_PREFERENCES_CACHE_SURVIVAL_TIME, dateModified)
            }
            // timeSignature is always set before this line, either by the read above or by the
            // 12-hour check.
            loadImageFromOther(request, imageView, imageUrl, timeSignature, placeholderResId, errorResId)
        } else {
            // Non-string and empty-string models get no signature, so their cache is never
            // rotated.
            loadImageFromOther(request, imageView, model, null, placeholderResId, errorResId)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadImageFromOther(request: GlideRequests, imageView: ImageView, model: Any,
                                    timeSignature: TimeSignature? = null,
                                    @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        var requestBuilder: GlideRequest<*>
        // Any string containing ".gif" is decoded as an animated GIF in ARGB_8888. Everything else
        // uses RGB_565, which takes 2 bytes per pixel instead of 4 and has no alpha.
        if (model is String && model.contains(".gif")) {
            requestBuilder = request.asGif().load(model).format(DecodeFormat.PREFER_ARGB_8888) as GlideRequest<*>
        } else {
            requestBuilder = request.load(model).format(DecodeFormat.PREFER_RGB_565) as GlideRequest<*>
        }

        // A value of -1 means no placeholder or error drawable is set.
        if (placeholderResId != -1) {
            requestBuilder = requestBuilder.placeholder(placeholderResId)
        }

        if (errorResId != -1) {
            requestBuilder = requestBuilder.error(errorResId)
        }

        if (null == timeSignature) {
            requestBuilder.timeout(TIME_OUT).into(imageView)
        } else {
            requestBuilder.timeout(TIME_OUT).signature(timeSignature).into(imageView)
        }
    }

    override fun loadImageOnlyNetwork(context: Context, imageView: ImageView, any: Any) {
        loadImageOnlyNetwork(context, imageView, any, PUBLIC_IMAGE_PLACEHOLDER, PUBLIC_IMAGE_ERROR)
    }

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
        // DiskCacheStrategy.NONE skips the disk cache for both reading and writing, but Glide's
        // memory cache still applies.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE).timeout(TIME_OUT).into(imageView)
    }

    @WorkerThread
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadBitmap(context: Context, any: Any): Bitmap {
        val futureTarget = GlideApp.with(context)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .timeout(TIME_OUT)
                .load(any)
                .submit()
        // get() blocks until the load finishes or fails. Glide rejects this call on the main
        // thread.
        val bitmap = futureTarget.get()
        futureTarget.cancel(false)
        return bitmap
    }

    @WorkerThread
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun loadBitmapOnlyNetwork(context: Context, any: Any): Bitmap {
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

    override fun clearDiskCache(context: Context) {
        // Glide requires clearDiskCache to run on a background thread.
        GlideApp.get(context).clearDiskCache()
    }

}
