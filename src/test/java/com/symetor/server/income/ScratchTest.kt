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
        val s = "com.symetor.server.activity."
        step("I1") { val d = open("admin", "admin123", s + "customer.PaymentForGoodsListActivity", mapOf("pfgoods_type" to 1)); print(d.screen()); d.tap("payment_date"); print(d.screen()); d.stop() }
        step("I2") { val d = open("admin", "admin123", s + "customer.ShareBenefitListActivity"); print(d.screen()); d.tap("layout_merchants"); print(d.screen()); d.stop() }
        step("J1") { val d = open("sales", "sales123", s + "subsidies.MySalesCommissionsActivity"); print(d.screen()); d.tap("tv_date"); print(d.screen()); d.stop() }
        step("J2") { val d = open("sales", "sales123", s + "subsidies.MyStandardAwardActivity"); print(d.screen()); d.stop() }
        step("J3") { val d = open("admin", "admin123", s + "subsidies.SalesCommissionsListActivity"); print(d.screen()); d.tap("toolbar_right_img"); d.type("toolbar_search_1", "孙"); print(d.screen()); d.tap("tv_name"); print(d.screen()); d.stop() }
        step("J4") { val d = open("admin", "admin123", s + "subsidies.StandardAwardListActivity"); print(d.screen()); d.tap("tv_title"); print(d.screen()); d.stop() }
        step("J5") { val d = open("admin", "admin123", s + "subsidies.StandardAwardByDayActivity"); print(d.screen()); d.stop() }
        step("J6") { val d = open("admin", "admin123", s + "subsidies.GuaranteeFeeByMonthActivity"); print(d.screen()); d.stop() }
        step("J7") { val d = open("admin", "admin123", s + "FeeRuleSettingActivity"); print(d.screen()); d.tap("tv_product_subsidies"); print(d.screen()); d.stop() }
    }
}
