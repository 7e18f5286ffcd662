package com.symetor.server.signin

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ProgressBar
import android.widget.TextView
import com.symetor.server.activity.BUNDLE_EVENT_WEBVIEW_URL
import com.symetor.server.signIn
import com.velvevo.pub.util.getSharedPreString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Launch: privacy consent and storage permission (A1), version check (A2), silent sign-in (A3). */
class SplashTest : SignInCase() {

    @Test
    fun consentAndPermissionLeadToTheSignInForm() {
        // The 《隐私政策》 link in the consent text opens the privacy page.
        val content = app.find("dialog_content") as TextView
        val link = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
        link.onClick(content)
        app.idle()
        assertEquals("WebViewActivity", screen)
        assertEquals("http://mall.shop.example/privacy/privacy.html", app.top!!.intent.getStringExtra(BUNDLE_EVENT_WEBVIEW_URL))
        app.back()
        assertEquals("SplashActivity", screen)

        app.tap("secret_agree")
        app.allow()
        // Same version as the app's: no update dialog, the app goes on to the sign-in form.
        assertEquals("LoginActivity", screen)
        assertNull(app.find("progressBar"))
    }

    @Test
    fun refusingConsentTwiceLeavesTheApp() {
        app.tap("secret_reject")
        // The second dialog can lead back to the first one.
        app.tap("secret_agree")
        assertNotNull(app.find("dialog_content"))
        app.tap("secret_reject")
        app.tap("secret_reject")
        assertNull(app.top)
    }

    @Test
    fun refusingStorageTwiceLeavesTheApp() {
        app.tap("secret_agree")
        app.deny()
        assertEquals("SplashActivity", screen)
        app.tap("继续授权")
        app.deny()
        assertNull(app.top)
    }

    @Test
    fun anotherVersionIsDownloadedAndHandedToTheInstaller() {
        val v = app.backend.state().getAsJsonObject("version")
        v.addProperty("version", "2.3.0")
        v.addProperty("file", "download/app-2.3.0.apk")
        app.backend.state().getAsJsonObject("files").addProperty("download/app-2.3.0.apk", 300000)
        app.tap("secret_agree")
        app.allow()
        assertEquals("SplashActivity", screen)

        app.tap("button")
        assertEquals(100, (app.find("progressBar") as ProgressBar).progress)
        assertEquals("立即安装", text("button"))
        app.tap("立即安装")
        val install = app.lastOut!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        assertEquals("com.symetor.server.FileProvider", install.data!!.authority)
        val apk = File(app.top!!.getExternalFilesDir(null), install.data!!.lastPathSegment!!)
        assertEquals(300000L, apk.length())
        // Any other version keeps the app on the update dialog.
        assertEquals("SplashActivity", screen)
    }

    @Test
    fun aSavedUserIsSignedInSilently() {
        app.signIn("sales", "sales123")
        val code = getSharedPreString("sp_user_pwd", "")
        relaunch()
        assertEquals("MainActivity", screen)
        // The saved code was used and a new one saved for the next launch.
        val fresh = getSharedPreString("sp_user_pwd", "")
        assertTrue(fresh != code && fresh == user("sales").get("randomCode").asString)
    }

    @Test
    fun aStaleSavedCodeFallsBackToTheSignInForm() {
        app.signIn("sales", "sales123")
        user("sales").addProperty("randomCode", "replaced-elsewhere")
        relaunch()
        assertEquals("LoginActivity", screen)
        assertEquals("登录信息已过期，请重新登录", toast())
        assertEquals("sales", field("et_user"))
    }
}
