/*
 * Declares an image-loading contract that implementations fulfil: showing a source in an
 * ImageView, fetching a Bitmap or Drawable directly, and clearing the disk cache. Each source is
 * typed Any, so what it accepts is up to the implementation.
 */
package com.velvevo.pub

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import java.util.concurrent.ExecutionException

interface ImageLoader {
    fun showImage(context: Context, imageView: ImageView, any: Any)

    /**
     * Each host type (Context, Activity, Fragment) has a pair of overloads, one adding placeholder
     * and error, which must be drawable resource ids per DrawableRes.
     */
    fun showImage(
        context: Context,
        imageView: ImageView,
        any: Any,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int
    )

    fun showImage(
        activity: Activity,
        imageView: ImageView,
        any: Any
    )

    fun showImage(
        activity: Activity,
        imageView: ImageView,
        any: Any,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int
    )

    fun showImage(
        fragment: Fragment,
        imageView: ImageView,
        any: Any
    )

    fun showImage(
        fragment: Fragment,
        imageView: ImageView,
        any: Any,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int
    )

    @Throws(java.lang.InterruptedException::class, ExecutionException::class)
    fun loadBitmap(context: Context, any: Any): Bitmap

    @Throws(java.lang.InterruptedException::class, ExecutionException::class)
    fun loadBitmapOnlyNetwork(context: Context, any: Any): Bitmap

    @Throws(java.lang.InterruptedException::class, ExecutionException::class)
    fun loadGif(context: Context, any: Any): Drawable

    @Throws(java.lang.InterruptedException::class, ExecutionException::class)
    fun loadGifOnlyNetwork(context: Context, any: Any): Drawable

    /**
     * 清除磁盘缓存
     */
    fun clearDiskCache(context: Context)


    fun loadImageOnlyNetwork(context: Context, imageView: ImageView, any: Any)
    fun loadImageOnlyNetwork(context: Context, imageView: ImageView, any: Any,@DrawableRes placeholder:Int,@DrawableRes error:Int)
}
