package com.symetor.server.signin

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.symetor.server.AppCase
import com.symetor.server.AppDriver
import com.symetor.server.activity.StoreActivity
import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.util.PUBLIC_SESSION_ID
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Shared setup of the sign-in area's tests: the app started against a fresh backend stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class SignInCase : AppCase() {
    override fun field(id: String): String = (app.find(id) as? VelveVoEditText ?: throw AppDriver.Miss("no field $id")).editText.text.toString()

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
