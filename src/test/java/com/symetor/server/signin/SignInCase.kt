package com.symetor.server.signin

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.symetor.server.AppDriver
import com.symetor.server.activity.SplashActivity
import com.symetor.server.activity.StoreActivity
import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.util.PUBLIC_SESSION_ID
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Shared setup of the sign-in area's tests: the app started against a fresh backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class SignInCase {
    lateinit var app: AppDriver

    @Before
    fun up() {
        app = AppDriver().start()
    }

    @After
    fun down() {
        app.stop()
    }

    val screen: String get() = app.top?.javaClass?.simpleName ?: "(none)"

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun text(id: String): String = (app.find(id) as? TextView ?: throw AppDriver.Miss("no text $id")).text.toString()

    fun field(id: String): String = (app.find(id) as? VelveVoEditText ?: throw AppDriver.Miss("no field $id")).editText.text.toString()

    fun fragments(): List<String> = (app.top as FragmentActivity).supportFragmentManager.fragments.map { it.javaClass.simpleName }

    /** The seeded user with this sign-in name, as the backend holds it now. */
    fun user(loginId: String): JsonObject =
        app.backend.state().getAsJsonArray("users").map { it.asJsonObject }.first { it.get("loginId").asString == loginId }

    /** Names of the units StoreActivity's list holds (its adapter's rows). */
    fun rows(): List<String> = (app.top as StoreActivity).list.map { it.name }

    /** Scrolls StoreActivity's list to its end, where the footer asks for the next page. */
    fun scrollToEnd() {
        val r = app.find("include_recycler") as RecyclerView
        r.scrollToPosition(r.adapter!!.itemCount - 1)
        app.idle()
    }

    /** Starts the app again from the launcher over what is open (the saved sign-in stays). */
    fun relaunch() {
        val a = app.top!!
        a.startActivity(Intent(a, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        app.idle()
    }

    /** Ends the app's session on the server side, as an expiry there would. */
    fun expireSession() {
        postWithSession("user/logOut/")
    }

    /** Posts to this path with the app's session cookie; the answer's status. */
    fun postWithSession(path: String): Int {
        val c = URL(System.getProperty("backend.url") + "/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Cookie", PUBLIC_SESSION_ID)
        c.outputStream.close()
        val body = String(c.inputStream.readBytes())
        c.disconnect()
        return JsonParser.parseString(body).asJsonObject.get("status").asInt
    }
}
