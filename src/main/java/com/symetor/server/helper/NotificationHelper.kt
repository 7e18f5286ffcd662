/*
 * Prompts the user to turn on app notifications and opens the system settings page for it. How
 * often it prompts is controlled by a timestamp stored in shared preferences under
 * SP_CHECK_NOTIFICATION. checkNotificationPermission reads that value to decide whether to show
 * the dialog from createNotificationDialog. The dialog's close button writes the current time, and
 * its open button calls jumpSystemNotificationSetting, which writes 0. A stored 0 means the next
 * check prompts again, while any other value starts a seven-day quiet period.
 */
package com.symetor.server.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.velvevo.pub.util.LogUtil_e
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.velvevo.pub.util.getSharedPreLong
import com.velvevo.pub.util.putSharedPreLong
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.util.createHintDialog
import java.util.Date

//通知权限开关标识
const val SP_CHECK_NOTIFICATION = "sp_check_notification"

//检测到没有访问通知权限，弹出个提示框。每个七天只弹出一次。
fun checkNotificationPermission(
    context: Context,
    enabled: Boolean = false
): Boolean {
    // When notifications are already on, nothing is read or shown and the result is true.
    val notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
    if (notificationEnabled) {
        return true
    }
    // 0 means the dialog was never closed, or the value was reset by
    // jumpSystemNotificationSetting; otherwise it is the millisecond time the dialog was closed.
    val time = getSharedPreLong(SP_CHECK_NOTIFICATION, 0L)
    if (time != 0L) {
        Date().apply {
            // Seven days is 604,800,000 ms. For example, a dialog closed three days ago falls
            // through to return true, and one closed eight days ago prompts again.
            if (this.time - time >= 7 * 24 * 60 * 60 * 1000) {
                // Showing the dialog needs both an Activity and enabled set to true. With the
                // default false the function still returns false but shows nothing.
                if (context is Activity && enabled) {
                    createNotificationDialog(context)
                }
                return false
            }
        }
    } else {
        if (context is Activity && enabled) {
            createNotificationDialog(context)
        }
        return false
    }
    // Reached only inside the quiet period: notifications are off, but true is returned because no
    // prompt is due yet.
    return true
}

fun createNotificationDialog(activity: Activity) {
    val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_notification, null)
    val create = AlertDialog.Builder(activity)
        .setView(inflate)
        .create()
    // Back presses and outside taps do not close the dialog, which leaves the two buttons as the
    // way out.
    create.setCancelable(false)
    create.setCanceledOnTouchOutside(false)
    // The transparent window background lets the inflated layout draw its own background.
    create.window?.setBackgroundDrawableResource(android.R.color.transparent)
    inflate.findViewById<TextView>(R.id.dialog_notification_open)?.setOnClickListener {
        jumpSystemNotificationSetting(activity)
        create.dismiss()
    }
    inflate.findViewById<TextView>(R.id.dialog_notification_close)?.setOnClickListener {
        create.dismiss()
        // Only the close button starts the quiet period. The open button leaves the 0 written by
        // jumpSystemNotificationSetting.
        putSharedPreLong(SP_CHECK_NOTIFICATION, Date().time)
    }
    create.show()
}

const val REQUEST_CODE_NOTIFICATION_SETTING = 100

//到通知权限设置页面
fun jumpSystemNotificationSetting(context: Context) {
    // Resetting to 0 makes the next check prompt again right away if the user returns without
    // enabling notifications.
    putSharedPreLong(SP_CHECK_NOTIFICATION, 0L)
    try {
        val intent = Intent()
        // Branches by API level. From O on it uses the platform extras, between KitKat and O the
        // app_package and app_uid extras, and on KitKat itself the app details page. Below KitKat
        // the intent gets no action.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, PUBLIC_APPLICATION.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, PUBLIC_APPLICATION.applicationInfo.uid)
            }
            Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", PUBLIC_APPLICATION.packageName)
                intent.putExtra("app_uid", PUBLIC_APPLICATION.applicationInfo.uid)
            }
            Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", PUBLIC_APPLICATION.packageName, null)
            }
        }
        // An Activity launches for a result under REQUEST_CODE_NOTIFICATION_SETTING; other
        // contexts use plain startActivity.
        if (context is Activity) {
            context.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_SETTING)
        } else {
            context.startActivity(intent)
        }
    } catch (e: Exception) {
        // Any launch failure is logged, and the user sees the hint text as a dialog when an
        // Activity is available, otherwise as a toast.
        LogUtil_e(e)
        if (context is Activity) {
            createHintDialog(context, content = context.getString(R.string.notification_hint))
        } else {
            showToast(R.string.notification_hint)
        }
    }
}
