/*
 * Decides background state by looking up this package's process among the running processes and
 * checking whether its importance is IMPORTANCE_FOREGROUND.
 */
package com.symetor.server.base

import android.app.ActivityManager
import android.content.Context
import com.velvevo.pub.util.PUBLIC_APPLICATION

/**
 * 应用是否在后台：本应用进程不在前台（或系统未列出它）时为true
 */
fun isBackground(): Boolean {
    val activityManager = PUBLIC_APPLICATION.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // runningAppProcesses can be null. A null list or a missing process yields null, which is
    // never FOREGROUND, so it counts as background.
    val process = activityManager.runningAppProcesses?.firstOrNull { it.processName == PUBLIC_APPLICATION.packageName }
    return process?.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
}
