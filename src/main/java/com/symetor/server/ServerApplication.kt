/*
 * Prepares the app process: the pub library's globals are filled right after the base onCreate,
 * before any check of the process. The crash and push SDKs are given the app ids declared as
 * constants at the top of the file.
 */
package com.symetor.server

import com.velvevo.application.base.bugly.initBugly
import com.velvevo.image.ImageLoaderImpl
import com.velvevo.network.NetworkManagerImpl2
import com.velvevo.pub.VelveVoApplication
import com.velvevo.pub.util.PUBLIC_APP_VERSION
import com.velvevo.pub.util.PUBLIC_DOWNLOAD_PATH
import com.velvevo.pub.util.PUBLIC_IMAGE_ERROR
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.PUBLIC_IMAGE_PLACEHOLDER
import com.velvevo.pub.util.PUBLIC_NETWORK_ANIM_RES
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.isMainProcess
import com.velvevo.push.initPush

/**
 * Bugly和各厂商推送通道的应用标识（占位值）
 */
private const val BUGLY_APP_ID = "bugly-app-id"
/**
 * initPush takes these in order: the MI_PUSH id and key, then the MZ_PUSH id and key.
 */
private const val MI_PUSH_APP_ID = "mi-app-id"
private const val MI_PUSH_APP_KEY = "mi-app-key"
private const val MZ_PUSH_APP_ID = "mz-app-id"
private const val MZ_PUSH_APP_KEY = "mz-app-key"

class ServerApplication : VelveVoApplication() {

    /**
     * The globals are set in every process; crash reporting and push only in the main one.
     * Push registration itself happens on the home page (MainActivity).
     */
    override fun onCreate() {
        super.onCreate()
        PUBLIC_NETWORK_MANAGER = NetworkManagerImpl2
        PUBLIC_IMAGE_LOADER = ImageLoaderImpl
        // versionName can be null; an empty string is stored then.
        PUBLIC_APP_VERSION = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        // The path always ends in "/", so callers can append a file name directly.
        PUBLIC_DOWNLOAD_PATH = "${getExternalFilesDir(null)?.absolutePath}/download/"
        PUBLIC_NETWORK_ANIM_RES = R.drawable.pub_network_anim
        PUBLIC_IMAGE_PLACEHOLDER = R.drawable.pub_image_placeholder
        // A failed image shows the same drawable as the placeholder.
        PUBLIC_IMAGE_ERROR = R.drawable.pub_image_placeholder
        if (isMainProcess()) {
            initBugly(this, BUGLY_APP_ID, false)
            initPush(MI_PUSH_APP_ID, MI_PUSH_APP_KEY, MZ_PUSH_APP_ID, MZ_PUSH_APP_KEY, false)
        }
    }
}
