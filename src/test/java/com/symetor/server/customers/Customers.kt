package com.symetor.server.customers

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.symetor.server.AppDriver
import com.symetor.server.signIn
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.application.base.view.wheel.WheelView
import java.io.File

/** Shared by the customers tests: a started app signed in through the sign-in page, on that user's home page. */
fun home(loginId: String, password: String): AppDriver = AppDriver().start().apply { signIn(loginId, password) }

/** Starts a screen the way its caller does, with these string extras. */
fun AppDriver.open(cls: Class<*>, vararg extras: Pair<String, String>) {
    val a = top ?: throw AppDriver.Miss("no activity")
    a.startActivity(Intent(a, cls).apply { extras.forEach { putExtra(it.first, it.second) } })
    idle()
}

/** The text of the visible text view with this id name, or of the text field inside the view with this id. */
fun AppDriver.text(id: String): String {
    val v = find(id) ?: throw AppDriver.Miss("no view $id\n" + screen())
    if (v is TextView) return v.text.toString()
    fun field(g: View): TextView? = g as? EditText ?: (g as? ViewGroup)?.let { p -> (0 until p.childCount).firstNotNullOfOrNull { field(p.getChildAt(it)) } }
    return field(v)?.text?.toString() ?: throw AppDriver.Miss("no text in $id")
}

/** The texts of the shown views with this id name in the top activity, in layout order. */
fun AppDriver.texts(id: String): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.id != View.NO_ID && runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() == id) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(top!!.window.decorView)
    return out
}

/** Picks this row of the wheel dialog on screen and confirms it. */
fun AppDriver.wheel(index: Int) {
    val w = find("wheel") as? WheelView ?: throw AppDriver.Miss("no wheel\n" + screen())
    w.currentItem = if (index == 0) 1 else 0
    w.currentItem = index
    tap("confirm")
}

/** Picks a district in the region picker: expands the province, opens the city, chooses in the wheel. */
fun AppDriver.region(province: String, city: String, district: Int) {
    tap(province)
    tap(city)
    wheel(district)
}

/** The backend's item of this collection with this id. */
fun AppDriver.item(collection: String, id: String): JsonObject = backend.find(collection, "id", id)

/** The rows the list with this id holds (its load-more footer not counted). */
fun AppDriver.rows(id: String = "recycler"): Int {
    val a = (find(id) as? VelveVoRecyclerView)?.adapter ?: throw AppDriver.Miss("no list $id")
    return a.itemCount - if (a is LoadMoreWrapper) 1 else 0
}

/** Scrolls the list with this id to its end, which asks for the next page. */
fun AppDriver.scrollToEnd(id: String = "recycler") {
    val v = find(id) as VelveVoRecyclerView
    v.recyclerView.scrollToPosition(v.adapter.itemCount - 1)
    idle()
}

/** The list row (the child of a RecyclerView) that shows this text. */
fun AppDriver.row(text: String): View {
    var v: View? = find(text) ?: throw AppDriver.Miss("no row \"$text\"\n" + screen())
    while (v != null && v.parent !is RecyclerView) v = v.parent as? View
    return v ?: throw AppDriver.Miss("\"$text\" is not in a list")
}

/** Taps the view with this id inside the row that shows this text. */
fun AppDriver.tapIn(text: String, id: String) {
    val r = row(text)
    val v = r.findViewById<View>(r.resources.getIdentifier(id, "id", r.context.packageName)) ?: throw AppDriver.Miss("no $id in row \"$text\"")
    v.performClick()
    idle()
}

/** Long-presses the row that shows this text. */
fun AppDriver.longPress(text: String) {
    row(text).performLongClick()
    idle()
}

/** A small picture file, as the gallery hands it over. */
fun photo(): File {
    val f = File.createTempFile("photo", ".png")
    val b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
    f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return f
}
