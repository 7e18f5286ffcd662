package com.velvevo.pub.util

import android.app.Application
import androidx.annotation.DrawableRes
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.NetworkManager

/**
 * 公共全局变量，由具体项目的Application赋值
 * PUBLIC_APPLICATION is set in VelveVoApplication.attachBaseContext; the others in the project's
 * Application.onCreate.
 */
lateinit var PUBLIC_APPLICATION: Application
lateinit var PUBLIC_NETWORK_MANAGER: NetworkManager
lateinit var PUBLIC_IMAGE_LOADER: ImageLoader

/**
 * "JSESSIONID=<id>" once a response carried a session id; sent as the Cookie header.
 */
var PUBLIC_SESSION_ID = ""

/**
 * versionName of the app, sent as the version header.
 */
var PUBLIC_APP_VERSION = ""

/**
 * 下载目录，以"/"结尾
 */
var PUBLIC_DOWNLOAD_PATH = ""

/**
 * 是否打印日志
 */
var PUBLIC_IS_LOG = false

/**
 * Read in attachBaseContext, so it has to be set before that; null installs no MultiDex.
 */
var PUBLIC_IS_MULTI_DEX: Boolean? = null

@DrawableRes
var PUBLIC_IMAGE_PLACEHOLDER = 0

@DrawableRes
var PUBLIC_IMAGE_ERROR = 0
