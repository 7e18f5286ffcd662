package com.symetor.server.income

import android.content.Intent
import com.symetor.server.AppDriver
import com.velvevo.pub.util.PUBLIC_SESSION_ID
import com.velvevo.pub.util.putSharedPreString
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
class ScratchTest {
    private fun open(login: String, pwd: String, cls: String, extras: Map<String, Any> = emptyMap()): AppDriver {
        val d = AppDriver()
        runCatching { d.start() }.onFailure { println("start: $it") }
        val url = System.getProperty("backend.url")
        val body = OkHttpClient().newCall(Request.Builder().url("$url/user/login/")
            .post(FormBody.Builder().add("loginId", login).add("password", pwd).add("loginType", "1").build()).build()).execute().body()!!.string()
        val data = JSONObject(body).getJSONObject("data")
        PUBLIC_SESSION_ID = "JSESSIONID=" + data.getString("jsessionid")
        putSharedPreString("providerUserId", data.getString("providerUserId"))
        val app = RuntimeEnvironment.getApplication()
        val i = Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        extras.forEach { (k, v) -> if (v is Int) i.putExtra(k, v) else i.putExtra(k, v.toString()) }
        app.startActivity(i)
        d.idle()
        return d
    }

    private fun step(name: String, f: () -> Unit) {
        try { f() } catch (e: Throwable) { println("STEP $name FAILED: " + e.stackTraceToString().lines().take(15).joinToString("\n")) }
    }

    @Test
    fun all() {
        step("pwd") { val d = com.symetor.server.income.home("admin", "admin123"); d.tap("view_service_amount"); d.cashPassword("000000"); print(d.screen()); d.stop() }
        step("I1") { val d = com.symetor.server.income.home("admin", "admin123"); d.tap("view_payment_amount"); print(d.screen()); d.stop() }
    }
}
