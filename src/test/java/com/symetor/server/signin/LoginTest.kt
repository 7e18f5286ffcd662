/*
 * Reaches LoginActivity by agreeing to the privacy terms and granting the prompt, then signs in by
 * password or by SMS code. Each test checks the activity it lands on, its fragments and the values
 * saved in shared preferences.
 */
package com.symetor.server.signin

import com.velvevo.pub.util.getSharedPreString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign-in on LoginActivity: password (A4) and SMS code (A5). */
class LoginTest : SignInCase() {

    private fun toForm() {
        app.tap("secret_agree")
        app.allow()
        assertEquals("LoginActivity", screen)
    }

    @Test
    fun passwordSignInOpensTheHomeOfTheUnit() {
        toForm()
        app.type("et_user", "sales")
        app.type("et_pwd", "sales123")
        app.tap("login")
        assertEquals("MainActivity", screen)
        assertTrue("MainSalesmanFragment" in fragments())
        assertEquals("sales", getSharedPreString("sp_user_id", ""))
        assertEquals("1001", getSharedPreString("sp_store_id", ""))
        // The saved password preference holds the backend's randomCode for the user, not the
        // password that was typed.
        assertEquals(user("sales").get("randomCode").asString, getSharedPreString("sp_user_pwd", ""))
    }

    @Test
    fun passwordRefusalsShowTheirMessageAndKeepTheForm() {
        toForm()
        app.type("et_user", "sales")
        app.tap("login")
        assertEquals("请输入密码！", toast())
        app.type("et_pwd", "wrong")
        app.tap("login")
        assertEquals("用户名或密码错误", toast())
        // "former" has the right password, but the account is disabled.
        app.type("et_user", "former")
        app.type("et_pwd", "former123")
        app.tap("login")
        assertEquals("该账号已停用", toast())
        assertEquals("LoginActivity", screen)
        // None of the refused attempts saves a user id.
        assertEquals("", getSharedPreString("sp_user_id", ""))
    }

    @Test
    fun smsCodeSignInWithCountdown() {
        toForm()
        app.tap("login_type_msg")
        app.tap("msg_code")
        assertEquals("请输入手机号！", toast())
        app.type("et_phone", "13800000003")
        app.tap("msg_code")
        // Reads the code that the backend sent to this phone number.
        val code = app.backend.lastSmsCode("13800000003")
        assertNotNull(code)
        // The button counts down from 60 s and stays disabled meanwhile (each step here runs up to 5 s).
        val left = Regex("\\((\\d+)s后重新发送\\)").matchEntire(text("msg_code"))!!.groupValues[1].toInt()
        assertTrue(left in 50..60)
        assertFalse(app.find("msg_code")!!.isEnabled)
        // Thirteen steps of up to 5 s each allow up to 65 s, which is more than the 60 s
        // countdown.
        repeat(13) { app.idle() }
        assertEquals("重新发送", text("msg_code"))
        assertTrue(app.find("msg_code")!!.isEnabled)

        app.tap("login")
        assertEquals("请输入短信验证码！", toast())
        // Picks a code that is sure to be wrong: 000000, unless that is the real code, in which
        // case 111111.
        app.type("et_msg", "000000".takeIf { it != code } ?: "111111")
        app.tap("login")
        assertEquals("验证码错误或已失效", toast())
        app.type("et_msg", code!!)
        app.tap("login")
        // SMS sign-in lands on MainOtherActivity, and the phone number is saved as the user id.
        assertEquals("MainOtherActivity", screen)
        assertEquals("13800000003", getSharedPreString("sp_user_id", ""))
    }
}
