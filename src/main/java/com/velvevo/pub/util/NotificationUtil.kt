/*
 * Returns the system notification manager and, on API 26 and later, registers a high-importance
 * vibrating channel on every call, so callers can post to PUB_CHANNEL_ID_SOUND_VIBRATION right
 * after getting the manager.
 */
package com.velvevo.pub.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

//通道 "pub_sound_vibration"
const val PUB_CHANNEL_ID_SOUND_VIBRATION = "pub_sound_vibration"
const val PUB_CHANNEL_ID_SOUND_VIBRATION_NAME = "声音和震动"

fun getNotificationManager(): NotificationManager {
    return (PUBLIC_APPLICATION.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
        //声音和震动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(PUB_CHANNEL_ID_SOUND_VIBRATION, PUB_CHANNEL_ID_SOUND_VIBRATION_NAME, NotificationManager.IMPORTANCE_HIGH)//IMPORTANCE_HIGH才能作为横幅出现，否则只存在通知中心
            channel.enableVibration(true)
            // Durations in milliseconds alternate off and on: no delay, vibrate 180, pause 80,
            // vibrate 120.
            channel.vibrationPattern = longArrayOf(0L, 180L, 80L, 120L)
            createNotificationChannel(channel)
        }
    }
}
