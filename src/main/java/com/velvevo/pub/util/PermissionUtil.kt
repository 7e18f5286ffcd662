package com.velvevo.pub.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velvevo.pub.VelveVoActivity

/**
 * requestCode of the permission request; VelveVoActivity.onRequestPermissionsResult answers it.
 */
internal const val PERMISSION_REQUEST_CODE = 0x7001

/**
 * 权限申请结果
 */
abstract class PermissionCallback {
    open fun onGranted() {}

    /**
     * @param result 被拒绝的权限个数
     */
    open fun onDenied(result: Int) {}
}

/**
 * 检查并申请权限：已全部授予时直接onGranted，否则申请未授予的权限。
 * The answer reaches callback only when activity is a VelveVoActivity, which holds it meanwhile.
 */
fun checkPermission(activity: Activity, permissions: Array<String>, callback: PermissionCallback) {
    val refused = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
    if (refused.isEmpty()) {
        callback.onGranted()
    } else {
        (activity as? VelveVoActivity)?.permissionCallback = callback
        ActivityCompat.requestPermissions(activity, refused.toTypedArray(), PERMISSION_REQUEST_CODE)
    }
}

@JvmName("checkPermissionOf")
fun Activity.checkPermission(permissions: Array<String>, callback: PermissionCallback) =
    checkPermission(this, permissions, callback)
