/*
 * Tests the settings page, reached through toSettings after signing in as admin. Each case checks
 * the screen it ends on, the toast, and the user as the backend stores it. postWithSession, from
 * SignInCase, checks whether the server still accepts the app's session cookie.
 */
package com.symetor.server.signin

import com.symetor.server.activity.BUNDLE_EVENT_WEBVIEW_URL
import com.symetor.server.signIn
import com.velvevo.pub.util.PUBLIC_DOWNLOAD_PATH
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.putSharedPreString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import java.io.File

/** The settings page: sign-out (A8), password changes (H10), clear cache and privacy page (M1). */
class SettingTest : SignInCase() {

    private fun toSettings() {
        app.signIn("admin", "admin123")
        app.tap("btn_setting")
        assertEquals("SettingActivity", screen)
    }

    /**
     * Fills the old, new and confirm fields in that order, then submits.
     */
    private fun changePassword(old: String, new: String, confirm: String) {
        app.type("password_old", old)
        app.type("password_new", new)
        app.type("password_modify", confirm)
        app.tap("pwd_modify")
    }

    @Test
    fun signOutEndsTheSessionAndOpensTheSignInForm() {
        toSettings()
        // Saves a cash-out password first, so the test can check that signing out clears it.
        putSharedPreString("SP_LOGIN_CRASH_PWD", "123456")
        app.tap("btn_logout")
        assertEquals("LoginActivity", screen)
        assertEquals("已退出登录", toast())
        assertEquals("", getSharedPreString("SP_LOGIN_CRASH_PWD", ""))
        // After sign-out, the server answers the old session with status 4002.
        assertEquals(4002, postWithSession("user/supplierList/"))
        app.back()
        // Going back from the sign-in form leaves no activity open.
        assertEquals("(none)", screen)
    }

    @Test
    fun changingTheSignInPasswordSignsOut() {
        toSettings()
        app.tap("rl_password")
        assertEquals("修改登录密码", text("toolbar_title"))
        changePassword("admin123", "new456", "new457")
        assertEquals("两次密码输入不一致！", toast())
        changePassword("wrong", "new456", "new456")
        // A wrong old password shows a dialog rather than a toast, and the test closes it before
        // trying again.
        assertNotNull(app.find("原密码错误"))
        app.tap("dialog_confirm")
        changePassword("admin123", "new456", "new456")
        assertEquals("LoginActivity", screen)
        // A successful change sends the app to the sign-in form and stores the new password. Only
        // the password is typed before the next sign-in, so the user name is still filled in
        // there.
        assertEquals("new456", user("admin").get("password").asString)
        app.type("et_pwd", "new456")
        app.tap("login")
        assertEquals("MainActivity", screen)
    }

    @Test
    fun changingTheCashOutPasswordClosesTheSettings() {
        toSettings()
        app.tap("rl_crash_password")
        assertEquals("修改提现密码", text("toolbar_title"))
        // The cash-out password's old value is 123456. After the change the app returns to
        // MainActivity, and the sign-in password stays as it was.
        changePassword("123456", "654321", "654321")
        assertEquals("密码修改成功！", toast())
        assertEquals("MainActivity", screen)
        assertEquals("654321", user("admin").get("cashOutPassword").asString)
        assertEquals("admin123", user("admin").get("password").asString)
    }

    @Test
    fun clearCacheAndPrivacyPage() {
        toSettings()
        val old = File(PUBLIC_DOWNLOAD_PATH, "old/material.png")
        old.parentFile!!.mkdirs()
        old.writeText("x")
        app.tap("rl_clear_cache")
        // Lets the app run up to 20 times, stopping as soon as the done toast appears.
        repeat(20) { if (toast() != "缓存清除完成") app.idle() }
        assertEquals("缓存清除完成", toast())
        // The whole download folder is removed, not just the file placed in it.
        assertFalse(File(PUBLIC_DOWNLOAD_PATH).exists())

        app.tap("rl_secret_polic")
        assertEquals("WebViewActivity", screen)
        // The privacy page's address is handed to WebViewActivity as an extra.
        assertEquals("http://mall.example/privacy/privacy.html", app.top!!.intent.getStringExtra(BUNDLE_EVENT_WEBVIEW_URL))
    }
}
