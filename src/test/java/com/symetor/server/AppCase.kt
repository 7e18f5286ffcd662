package com.symetor.server

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symetor.server.activity.SplashActivity
import com.velvevo.application.base.view.VelveVoEditText
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Shared by the area test cases: the app started against a fresh backend stand-in, and the steps they have in common. */
@RunWith(RobolectricTestRunner::class)
abstract class AppCase {
    lateinit var app: AppDriver

    @Before
    open fun up() {
        app = AppDriver().start()
    }

    @After
    fun down() {
        app.stop()
    }

    val screen: String get() = app.top?.javaClass?.simpleName ?: "(none)"

    fun signIn(loginId: String) = app.signIn(loginId, "${loginId}123")

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun text(id: String): String = (app.find(id) as? TextView ?: throw AppDriver.Miss("no text $id")).text.toString()

    open fun field(id: String): String = (app.find(id) as VelveVoEditText).editText.text.toString()

    fun shown(target: String): Boolean = app.find(target) != null

    fun texts(id: String): List<String> = app.texts(id)

    /** Answers the cash-out password dialog. */
    fun password(pwd: String) {
        app.type("dialog_input", pwd)
        app.tap("dialog_confirm")
    }

    /** Starts the app again from the launcher over what is open (the saved sign-in stays). */
    fun relaunch() {
        val a = app.top!!
        a.startActivity(Intent(a, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        app.idle()
    }
}

/** Texts of every shown TextView with this id in the top activity (list rows, all pager pages), in order. */
fun AppDriver.texts(id: String): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.id != View.NO_ID && v.resources.getResourceEntryName(v.id) == id) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(top!!.window.decorView)
    return out
}
