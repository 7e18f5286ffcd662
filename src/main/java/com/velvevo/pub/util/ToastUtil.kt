/*
 * Shows long plain toasts from a string or a string resource, and a short centered toast built
 * from a custom layout whose image depends on a boolean. Every toast uses PUBLIC_APPLICATION as
 * its context, so none of them needs an Activity.
 */
package com.velvevo.pub.util

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.StringRes
import com.velvevo.pub.R

fun showToast(msg: String) {
    Toast.makeText(PUBLIC_APPLICATION, msg, Toast.LENGTH_LONG).show()
}

fun showToast(@StringRes resId: Int) {
    Toast.makeText(PUBLIC_APPLICATION, resId, Toast.LENGTH_LONG).show()
}

//资源图片由具体项目替换
var PUBLIC_DRAWABLE_COLLECTION_OK = R.drawable.pub_toast_collection_ok

/**
 * Both drawables are vars, so a project can assign its own images before showCollectionToast runs.
 */
var PUBLIC_DRAWABLE_COLLECTION_CANCEL = R.drawable.pub_toast_collection_cancel

//显示自定义的toast 已收藏、取消收藏
fun showCollectionToast(flag: Boolean) {
    val layout = LayoutInflater.from(PUBLIC_APPLICATION).inflate(R.layout.pub_toast_collection, null)
    val imageView = layout.findViewById<ImageView>(R.id.imageView)
    val toast = Toast(PUBLIC_APPLICATION)
    toast.view = layout
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    // True shows the OK drawable and false shows the cancel drawable.
    imageView.setImageResource(if (flag) PUBLIC_DRAWABLE_COLLECTION_OK else PUBLIC_DRAWABLE_COLLECTION_CANCEL)
    toast.show()
}
