package com.symetor.server.notices

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.symetor.server.AppCase
import com.symetor.server.MediaStoreStandIn
import com.symetor.server.R
import com.symetor.server.signIn
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Shared setup of the notices/training tests: the app started against a fresh backend stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class NoticeCase : AppCase() {
    /** Signs in (admin: unit 1001, training allowed) and ends on the home page. */
    fun home(loginId: String = "admin", password: String = "admin123") {
        app.signIn(loginId, password)
        assertEquals("MainActivity", screen)
    }

    /** Opens a screen over the top one with the extras its caller passes. */
    fun open(cls: Class<*>, extras: Bundle = Bundle()) {
        app.top!!.startActivity(Intent(app.top, cls).putExtras(extras))
        app.idle()
    }

    /** Taps the home ticker's entry with this title, whichever entry the ticker shows now. */
    fun tapTicker(title: String) {
        val flipper = all(app.top!!.window.decorView).filterIsInstance<ViewFlipper>().first()
        all(flipper).filterIsInstance<TextView>().first { it.text.toString() == title }.performClick()
        app.idle()
    }

    /** The root view of the fragment of this class at this index on the top activity. */
    fun fragmentView(cls: Class<*>, index: Int = 0): View =
        (app.top as FragmentActivity).supportFragmentManager.fragments.filter { cls.isInstance(it) }[index].view!!

    /** Texts of the visible views with this id name under root, in order ("" for views without text). */
    fun texts(root: View, id: String): List<String> = shown(root)
        .filter { it.id != View.NO_ID && it.resources.getResourceEntryName(it.id) == id }.map { (it as? TextView)?.text?.toString() ?: "" }

    /** Titles of the notice rows under root and, for each, whether its unread mark shows. */
    fun rows(root: View): List<Pair<String, Boolean>> = shown(root).filterIsInstance<RecyclerView>().flatMap { r ->
        (0 until r.childCount).map { r.getChildAt(it) }.mapNotNull { row ->
            row.findViewById<TextView>(R.id.msg_title)?.let { it.text.toString() to (row.findViewById<View>(R.id.msg_status).visibility == View.VISIBLE) }
        }
    }

    fun notice(id: String): JsonObject =
        app.backend.state().getAsJsonArray("notices").map { it.asJsonObject }.first { it.get("id").asString == id }

    fun readBy(id: String): List<String> = notice(id).getAsJsonArray("readBy").map { it.asString }

    /** Names and sizes of the media the app saved to the media store. */
    fun savedMedia(): List<Pair<String, Long>> = MediaStoreStandIn.saved.values.map { it.name to it.length() }

    fun clipboard(): String = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun shown(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
    else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it)) } else emptyList()
}
