/*
 * Starts Tencent Bugly crash reporting with the given app id and debug flag.
 */
package com.velvevo.application.base.bugly

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/**
 * Initializes Bugly crash reporting.
 */
fun initBugly(context: Context, appId: String, isDebug: Boolean) {

    CrashReport.initCrashReport(context, appId, isDebug)
}
