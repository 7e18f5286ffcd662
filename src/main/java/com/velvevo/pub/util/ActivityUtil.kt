/*
 * Page navigation helpers that start and finish activities with slide animations. It also holds
 * the shared stack of open pages, which clearAllActivity, getCurrentActivity and getActivitySize
 * read. Each Activity extension only forwards to the plain function. JvmName renames are placed
 * where an extension and its plain function would otherwise have the same JVM signature.
 */
package com.velvevo.pub.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import com.velvevo.pub.R
import com.symetor.server.activity.LoginActivity

/**
 * 打开中的VelveVoActivity，按打开顺序；VelveVoActivity在onCreate加入、onDestroy移除
 */
internal val activityStack = ArrayList<Activity>()

/**
 * 跳转新页面
 * A context that is not an Activity starts the page in a new task and without animation.
 */
fun jumpNewPage(context: Context, clazz: Class<*>, bundle: Bundle? = null) {
    val intent = Intent(context, clazz)
    bundle?.let { intent.putExtras(it) }
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
    (context as? Activity)?.overridePendingTransition(R.anim.pub_activity_right_in, R.anim.pub_activity_left_out)
}

fun Activity.jumpNewPage(clazz: Class<*>, bundle: Bundle? = null) = jumpNewPage(this, clazz, bundle)

/**
 * 跳转新页面并关闭当前页面
 */
fun jumpNewPageAndFinish(activity: Activity, clazz: Class<*>, bundle: Bundle? = null) {
    jumpNewPage(activity, clazz, bundle)
    activity.finish()
}

/**
 * 跳转新页面，返回时结果回到activity的onActivityResult
 */
fun jumpNewPageForResult(activity: Activity, clazz: Class<*>, bundle: Bundle? = null, requestCode: Int = 0) {
    val intent = Intent(activity, clazz)
    bundle?.let { intent.putExtras(it) }
    activity.startActivityForResult(intent, requestCode)
    activity.overridePendingTransition(R.anim.pub_activity_right_in, R.anim.pub_activity_left_out)
}

@JvmName("jumpNewPageForResultOf")
fun Activity.jumpNewPageForResult(clazz: Class<*>, bundle: Bundle? = null, requestCode: Int = 0) =
    jumpNewPageForResult(this, clazz, bundle, requestCode)

/**
 * 关闭页面（带动画）
 */
fun finishAndAnimation(activity: Activity) {
    activity.finish()
    activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
}

@JvmName("finishAndAnimationOf")
fun Activity.finishAndAnimation() = finishAndAnimation(this)

/**
 * 关闭所有页面
 */
fun clearAllActivity() {
    // Loops over a copy, so pages leaving activityStack in their onDestroy cannot disturb the
    // loop.
    ArrayList(activityStack).forEach { it.finish() }
}

fun getActivitySize(): Int = activityStack.size

/**
 * The Activity this context belongs to; for other contexts, the last page opened.
 */
fun Context.getCurrentActivity(): Activity? {
    var context: Context? = this
    // Unwraps ContextWrapper layers, for example a themed wrapper around an Activity, until it
    // finds an Activity or a context that is not a wrapper.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    // null when no page is open.
    return activityStack.lastOrNull()
}

/**
 * 关闭所有页面并打开登录页
 */
fun gotoLoginActivity(activity: Activity?) {
    if (activity == null) return
    // startActivity only schedules the login page, so clearAllActivity, run right after, finishes
    // just the pages that were already open.
    jumpNewPage(activity, LoginActivity::class.java)
    clearAllActivity()
}
