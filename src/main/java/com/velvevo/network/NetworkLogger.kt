/*
 * Routes OkHttp's logging lines to Logcat under one tag, or drops them all.
 */
package com.velvevo.network

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 网络日志，isLog为false时不输出
 */
class NetworkLogger(private val isLog: Boolean) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        if (isLog) Log.d("NetworkLogger", message)
    }
}
