/*
 * Covers the home pages beyond their figures: push registration seen in the debug log, the
 * notification prompt and its weekly limit, the help page and the chat entry. The weekly limit is
 * kept as a timestamp in shared preferences. Notifications are switched off in the Robolectric
 * shadow before sign-in, which gives the prompt a reason to show.
 */
package com.symetor.server.home

import android.app.NotificationManager
import android.provider.Settings
import android.webkit.WebView
import com.symetor.server.helper.SP_CHECK_NOTIFICATION
import com.velvevo.pub.util.PUBLIC_IS_LOG
import com.velvevo.pub.util.getSharedPreLong
import com.velvevo.pub.util.putSharedPreLong
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Push registration and the notification prompt (B5), help (B6) and online chat (B7) from the home pages. */
class HelpChatPushTest : HomeCase() {

    /**
     * Disables notifications in the shadow NotificationManager so the home offers the settings
     * prompt.
     */
    private fun notificationsOff() {
        val nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        shadowOf(nm).setNotificationsEnabled(false)
    }

    @Test
    fun homeRegistersPushAndOffersNotificationSettings() {
        // Registration is seen only in the debug log.
        PUBLIC_IS_LOG = true
        try {
            notificationsOff()
            signIn("sales")
            assertEquals("MainActivity", screen)
            // The registration log line may appear after sign-in returns, so it is polled every 20
            // ms for up to 3 seconds.
            val deadline = System.currentTimeMillis() + 3000
            while (ShadowLog.getLogsForTag("push").none { it.msg.startsWith("注册成功") } && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertTrue(ShadowLog.getLogsForTag("push").any { it.msg.startsWith("注册成功") })
        } finally {
            // Reset in finally so a failed wait does not leave logging on for later tests.
            PUBLIC_IS_LOG = false
        }
        app.tap("dialog_notification_open")
        // Opening sends the app-notification settings intent and dismisses the prompt.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.lastOut!!.action)
        assertFalse(shown("dialog_notification_open"))
    }

    @Test
    fun notificationPromptShowsAtMostOnceAWeek() {
        notificationsOff()
        signIn("admin")
        app.tap("dialog_notification_close")
        // "Not now" stores a positive timestamp, which suppresses the prompt on the next launch.
        assertTrue(getSharedPreLong(SP_CHECK_NOTIFICATION, 0L) > 0L)
        relaunch()
        assertEquals("MainActivity", screen)
        assertFalse(shown("dialog_notification_close"))
        // Eight days after the last "not now" it asks again.
        putSharedPreLong(SP_CHECK_NOTIFICATION, System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000)
        relaunch()
        assertTrue(shown("dialog_notification_close"))
    }

    @Test
    fun helpOpensTheFaqPage() {
        signIn("admin")
        // One of main_question / main_question_1 shows, by the training right.
        app.tap("常见问题")
        assertEquals("WebViewTitleActivity", screen)
        assertEquals("示例商城常见问题", text("toolbar_title"))
        assertEquals("http://api.shop.example/question/", shadowOf(app.find("webview") as WebView).lastLoadedUrl)
        app.back()
        assertEquals("MainActivity", screen)
    }

    @Test
    fun chatOpensTheServiceWithTheSignedInUser() {
        signIn("sales")
        app.tap("tv_chat_online")
        // The chat opens inside MainActivity, and its session is tied to the signed-in salesman.
        assertEquals("MainActivity", screen)
        assertTrue(shown("蓝鸟客服"))
        assertTrue(shown("客服会话：im2002"))
    }
}
