package com.symetor.server

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.velvevo.application.base.view.wheel.WheelView
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Stands in for the device's screen and touch, inside a Robolectric test: starts the backend stand-in,
 * points the network layer at it (system property backend.url), installs the media store stand-in,
 * launches the launcher activity and follows the activities the app starts. Used by AppConsole and by the tests.
 */
class AppDriver {

    /** A touch that finds nothing to act on. */
    class Miss(message: String) : RuntimeException(message)

    lateinit var backend: Backend
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<*>>()
    private val requestCodes = HashMap<ActivityController<*>, Int>()
    private val answered = HashSet<Any>()
    private var imageRequest: IntentForResult? = null
    private val app get() = RuntimeEnvironment.getApplication()

    /** The last intent that left the app (dial, share, view, install, pick...). */
    var lastOut: Intent? = null
        private set

    val top: Activity? get() = stack.lastOrNull()?.get()

    // The app's one OkHttpClient; its dispatcher tells whether requests are still in flight.
    private val dispatcher: Dispatcher? by lazy {
        runCatching {
            val f = Class.forName("com.velvevo.network.NetworkManagerImpl2").getDeclaredField("mOkHttpClient")
            f.isAccessible = true
            (f.get(null) as OkHttpClient).dispatcher()
        }.getOrNull()
    }

    fun start(): AppDriver {
        backend = Backend.start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${backend.port()}")
        MediaStoreStandIn.saved.clear()
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).setClassName(app, "com.symetor.server.activity.SplashActivity")
        launch(launch, -1)
        idle()
        return this
    }

    fun stop() {
        for (c in stack.asReversed()) runCatching { close(c) }
        stack.clear()
        backend.stop()
        System.clearProperty("backend.url")
    }

    /** Taps the visible view with this id name or exact text (top dialog/popup first, then the activity). */
    fun tap(target: String) {
        val v = find(target) ?: throw Miss("nothing visible matches \"$target\"")
        var up: View? = v
        while (up != null && !up.isClickable && up.parent !is AdapterView<*>) up = beneath(up) ?: up.parent as? View
        val cur = up
        when {
            cur == null -> v.performClick()
            cur.isClickable -> if (cur.isEnabled) cur.performClick() else throw Miss("\"$target\" is disabled")
            else -> (cur.parent as AdapterView<*>).let { p ->
                val pos = p.getPositionForView(cur)
                p.performItemClick(cur, pos, p.getItemIdAtPosition(pos))
            }
        }
        idle()
    }

    // A view that takes no touch hands it on, as on a device, to the clickable sibling drawn beneath its centre.
    private fun beneath(v: View): View? {
        val p = v.parent as? ViewGroup ?: return null
        val r = Rect().also { v.getHitRect(it) }
        return (p.indexOfChild(v) - 1 downTo 0).map { p.getChildAt(it) }
            .firstOrNull { it.isShown && it.isClickable && Rect().also(it::getHitRect).contains(r.centerX(), r.centerY()) }
    }

    /** Types into the EditText with this id, or the EditText inside the view with this id. */
    fun type(idName: String, text: String) {
        val v = windows().asReversed().asSequence().mapNotNull { w -> shown(w).firstOrNull { idName(it) == idName } }
            .firstOrNull() ?: throw Miss("no visible view \"$idName\"")
        val e = v as? EditText ?: shown(v).filterIsInstance<EditText>().firstOrNull() ?: throw Miss("no text field in \"$idName\"")
        e.requestFocus()
        e.setText(text)
        runCatching { e.setSelection(e.text.length) }
        idle()
    }

    /** The back key, sent to the top window: closes a dialog or popup, else goes back from the activity. */
    fun back() {
        if (!press(KeyEvent.KEYCODE_BACK)) top?.onBackPressed()
        idle()
    }

    /** A key by name (enter, search, del...) to the top window, where the field last typed into has the focus. */
    fun key(name: String) {
        val code = KeyEvent.keyCodeFromString("KEYCODE_" + name.uppercase())
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw Miss("no key \"$name\"")
        press(code)
        idle()
    }

    // Key down and up to the top window; true when either was handled.
    private fun press(code: Int): Boolean {
        val w = windows().lastOrNull() ?: throw Miss("no activity")
        val down = KeyEvent(KeyEvent.ACTION_DOWN, code)
        return w.dispatchKeyEvent(down) or w.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP))
    }

    /** Long-presses the visible view with this id name or exact text (or the long-clickable one holding it). */
    fun longTap(target: String) {
        val v = find(target) ?: throw Miss("nothing visible matches \"$target\"")
        var up: View? = v
        while (up != null && !up.isLongClickable && up.parent !is AdapterView<*>) up = up.parent as? View
        (up ?: v).performLongClick()
        idle()
    }

    /** Scrolls the list with this id name (or the list inside it) to its end, where the next page loads. */
    fun scroll(idName: String) {
        val list = list(idName)
        list.scrollToPosition((list.adapter?.itemCount ?: 0) - 1)
        idle()
    }

    /** Sets the shown date picker to yyyy-MM-dd (yyyy-MM, day 1, on a month picker). */
    fun date(date: String) {
        val p = shownOf<DatePicker>().firstOrNull() ?: throw Miss("no date picker shown")
        val (y, m, d) = date.split('-').map { it.toInt() } + 1
        p.updateDate(y, m - 1, d)
        idle()
    }

    /** Turns the shown wheel that holds this item to it. */
    fun wheel(item: String) {
        for (w in shownOf<WheelView>()) {
            val a = w.viewAdapter ?: continue
            w.currentItem = (0 until a.itemsCount).firstOrNull { a.getItemText(it).toString() == item } ?: continue
            idle()
            return
        }
        throw Miss("no shown wheel holds \"$item\"")
    }

    /** Drags row [from] of the list with this id name to row [to] (positions from 0): press and hold, move, lift. */
    fun drag(idName: String, from: Int, to: Int) {
        val list = list(idName)
        val row = list.findViewHolderForAdapterPosition(from)?.itemView ?: throw Miss("no row $from shown")
        val target = list.findViewHolderForAdapterPosition(to)?.itemView ?: throw Miss("no row $to shown")
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        val x = at[0] + row.left + row.width / 2f
        val y0 = at[1] + row.top + row.height / 2f
        // To the target row's far edge: the list swaps rows one at a time as the dragged row passes them.
        val y1 = at[1] + (if (to > from) target.bottom else target.top).toFloat()
        val downTime = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            val e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
            list.rootView.dispatchTouchEvent(e)
            e.recycle()
            idle() // after the press this holds it past the long-press time
        }
        touch(MotionEvent.ACTION_DOWN, y0)
        val steps = 10 * abs(to - from) + 5
        for (i in 1..steps) touch(MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / steps)
        touch(MotionEvent.ACTION_UP, y1)
    }

    /** Swipes row [row] of the list with this id name off to the right: press, move at once (no hold), lift. */
    fun swipe(idName: String, row: Int) {
        val list = list(idName)
        val v = list.findViewHolderForAdapterPosition(row)?.itemView ?: throw Miss("no row $row shown")
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        val y = at[1] + v.top + v.height / 2f
        val downTime = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            val e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + v.width * (0.1f + 0.4f * i), y, 0)
            list.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
        idle()
    }

    fun allow() = answer(true)

    fun deny() = answer(false)

    private fun answer(grant: Boolean) {
        val a = top ?: throw Miss("no activity")
        val r = shadowOf(a).lastRequestedPermission
        if (r == null || !answered.add(r)) throw Miss("no pending permission request")
        if (grant) shadowOf(app).grantPermissions(*r.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // As the system's dispatch does: the request is over, so a later one is not answered empty at once.
        Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(a, false)
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { result })
        idle()
    }

    /** Answers the pending gallery or camera request with this image file. */
    fun pick(file: File) {
        val req = imageRequest ?: throw Miss("no pending image request")
        if (!file.isFile) throw Miss("no file $file")
        val inner = req.intent.let { if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: it else it }
        val uri = Uri.fromFile(file.absoluteFile)
        val cr = shadowOf(app.contentResolver)
        cr.registerInputStreamSupplier(uri) { FileInputStream(file) }
        // A camera writes the photo where EXTRA_OUTPUT says.
        inner.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)?.let { out ->
            if (out.scheme == "file") file.copyTo(File(out.path!!), true)
            else cr.registerInputStreamSupplier(out) { FileInputStream(file) }
        }
        imageRequest = null
        shadowOf(top ?: throw Miss("no activity")).callOnActivityResult(req.requestCode, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /** Top activity, dialogs and popups over it with their visible views, last intent out, last toast. */
    fun screen(): String = buildString {
        append("activity ").append(top?.javaClass?.name ?: "(none)").append('\n')
        windows().forEachIndexed { i, w ->
            if (i > 0) append(kind(w)).append('\n')
            dump(if (i == 0) w.findViewById<View>(android.R.id.content) ?: w else w, 0, this)
        }
        top?.let { shadowOf(it).lastRequestedPermission }?.takeIf { it !in answered }
            ?.let { append("permission request: ").append(it.requestedPermissions.joinToString()).append('\n') }
        lastOut?.let { append("last intent out: ").append(describe(it)).append('\n') }
        ShadowToast.getTextOfLatestToast()?.let { append("last toast: ").append(it).append('\n') }
    }

    /** One line: top activity and what shows over it. */
    fun summary(): String =
        (listOf(top?.javaClass?.simpleName ?: "(no activity)") + windows().drop(1).map { kind(it) }).joinToString(" + ")

    /** A PNG of the top activity window with its dialogs and popups (needs @GraphicsMode(NATIVE)). */
    fun shot(file: File) {
        val ws = windows()
        if (ws.isEmpty()) throw Miss("no window")
        val dm = app.resources.displayMetrics
        val w = ws[0].width.takeIf { it > 0 } ?: dm.widthPixels
        val h = ws[0].height.takeIf { it > 0 } ?: dm.heightPixels
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        ws[0].draw(c)
        for (v in ws.drop(1)) {
            val lp = v.layoutParams as? WindowManager.LayoutParams ?: WindowManager.LayoutParams()
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) c.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            val r = Rect()
            Gravity.apply(lp.gravity, v.width, v.height, Rect(0, 0, w, h), lp.x, lp.y, r)
            c.save()
            c.translate(r.left.toFloat(), r.top.toFloat())
            v.draw(c)
            c.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Runs the main looper until it is quiet: waits for requests in flight, runs delayed tasks up to 5 s
     * ahead on the looper's clock, and follows started and finished activities.
     */
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        var budget = 5000L
        val end = System.currentTimeMillis() + 20000
        var grace = false
        while (System.currentTimeMillis() < end) {
            looper.idle()
            if (follow()) { grace = false; continue }
            val d = dispatcher
            if (d != null && d.runningCallsCount() + d.queuedCallsCount() > 0) { Thread.sleep(10); grace = false; continue }
            if (!looper.isIdle) continue
            val next = looper.nextScheduledTaskTime.toMillis()
            val wait = maxOf(next - SystemClock.uptimeMillis(), 1)
            if (next > 0 && wait <= budget) { looper.idleFor(wait, TimeUnit.MILLISECONDS); budget -= wait; grace = false; continue }
            if (grace) break
            grace = true
            Thread.sleep(50) // other background threads
        }
    }

    /** The visible view with this id name, exact text or description, top window first. */
    fun find(target: String): View? = windows().asReversed().asSequence()
        .mapNotNull { w -> shown(w).firstOrNull { matches(it, target) } }.firstOrNull()

    private inline fun <reified T : View> shownOf(): List<T> = windows().asReversed().flatMap { shown(it).filterIsInstance<T>() }

    // The list with this id name (or inside it) that is on screen, e.g. on the pager's current page.
    private fun list(idName: String): RecyclerView = windows().asReversed().asSequence().flatMap { shown(it) }
        .filter { idName(it) == idName && it.getGlobalVisibleRect(Rect()) }
        .mapNotNull { v -> shown(v).filterIsInstance<RecyclerView>().firstOrNull() }.firstOrNull() ?: throw Miss("no visible list \"$idName\"")

    private fun matches(v: View, t: String) = idName(v) == t ||
        (v is TextView && v.text?.toString()?.trim() == t.trim()) || v.contentDescription?.toString() == t

    // Launches in-app activities the app started; keeps the others as the last intent out.
    private fun follow(): Boolean {
        val sa = shadowOf(app)
        val started = ArrayList<IntentForResult>()
        while (true) started.add(0, sa.nextStartedActivityForResult ?: break)
        while (sa.nextStartedActivity != null) continue
        var launched = false
        for (r in started) {
            val i = r.intent
            val comp = i.component ?: app.packageManager.resolveActivity(i, 0)?.activityInfo
                ?.let { ComponentName(it.packageName, it.name) }
            if (comp != null && comp.packageName == app.packageName) {
                launch(if (i.component == null) Intent(i).setComponent(comp) else i, r.requestCode)
                launched = true
            } else if (i.action != PackageManager.ACTION_REQUEST_PERMISSIONS) { // asked through allow/deny
                lastOut = i
                if (isImageRequest(i)) imageRequest = r
            }
        }
        return sweep() || launched
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent, requestCode: Int) {
        val cls = Class.forName(intent.component!!.className, true, app.classLoader) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val i = stack.indexOfFirst { it.get().javaClass == cls }
            if (i >= 0) stack.drop(i).forEach { it.get().finish() }
        }
        stack.lastOrNull()?.let { if (stopped.add(it)) it.pause().stop() }
        stack.add(Robolectric.buildActivity(cls, intent).setup().also { requestCodes[it] = requestCode })
    }

    // Drops finished activities, hands a result to the one below, brings the new top back.
    private fun sweep(): Boolean {
        var changed = false
        for (c in stack.toList()) {
            val a = c.get()
            if (!a.isFinishing && !a.isDestroyed) continue
            val i = stack.indexOf(c)
            stack.removeAt(i)
            val code = requestCodes.remove(c) ?: -1
            if (i > 0 && code >= 0) shadowOf(stack[i - 1].get()).callOnActivityResult(code, shadowOf(a).resultCode, shadowOf(a).resultIntent)
            close(c)
            changed = true
        }
        stack.lastOrNull()?.let { if (stopped.remove(it)) it.restart().resume() }
        return changed
    }

    private fun close(c: ActivityController<*>) {
        if (stopped.remove(c)) c.destroy() else c.pause().stop().destroy()
    }

    // The top activity's window, then the dialogs, popups and other windows shown over it, bottom to top.
    private fun windows(): List<View> {
        val a = top ?: return emptyList()
        val decors = stack.map { it.get().window.peekDecorView() }
        return listOfNotNull(a.window.peekDecorView()) + WindowManagerGlobal.getInstance().windowViews.filter { v ->
            v !in decors && v.visibility == View.VISIBLE && v.isAttachedToWindow && owner(v.context).let { it == null || it === a }
        }
    }

    private fun owner(c: Context?): Activity? {
        var x = c
        while (x is ContextWrapper) {
            if (x is Activity) return x
            x = x.baseContext
        }
        return null
    }

    private fun kind(w: View): String {
        val d = ShadowDialog.getShownDialogs().firstOrNull { it.window?.peekDecorView() === w }
        return when {
            d != null -> "dialog " + d.javaClass.simpleName.ifEmpty { d.javaClass.name }
            w.javaClass.name.contains("Popup") -> "popup"
            else -> "window " + ((w.layoutParams as? WindowManager.LayoutParams)?.title ?: "")
        }
    }

    private fun shown(root: View): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun dump(v: View, depth: Int, sb: StringBuilder) {
        if (v.visibility != View.VISIBLE) return
        val line = line(v)
        if (line != null) sb.append("  ".repeat(depth + 1)).append(line).append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), if (line != null) depth + 1 else depth, sb)
    }

    // "id Class text flags"; layout-only groups (id, no text, not clickable) are left out.
    private fun line(v: View): String? {
        // A field without an id goes by its compound view's id, as type() takes it.
        val id = idName(v) ?: if (v is EditText) generateSequence(v.parent as? View) { it.parent as? View }.mapNotNull { idName(it) }.firstOrNull() else null
        val text = when {
            v is EditText && v.text.isEmpty() -> v.hint?.let { "hint \"${clip(it)}\"" } ?: "\"\""
            v is TextView -> v.text?.takeIf { it.isNotEmpty() }?.let { "\"${clip(it)}\"" }
            v is WheelView -> v.viewAdapter?.let { a ->
                "\"${clip((0 until a.itemsCount).joinToString(" | ") { if (it == v.currentItem) "[${a.getItemText(it)}]" else a.getItemText(it) })}\"" }
            else -> v.contentDescription?.let { "desc \"${clip(it)}\"" }
        }
        if (text == null && (id == null || v is Space || (v is ViewGroup && !v.isClickable && v !is AdapterView<*> && v !is RecyclerView))) return null
        return listOfNotNull(id ?: "-", v.javaClass.simpleName, text, "click".takeIf { v.isClickable },
            "disabled".takeIf { !v.isEnabled }, "checked".takeIf { v is Checkable && v.isChecked }).joinToString(" ")
    }

    private fun clip(s: CharSequence): String {
        val t = s.toString().replace("\n", "\\n")
        return if (t.length > 120) t.substring(0, 120) + "…" else t
    }

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun isImageRequest(i: Intent): Boolean = when (i.action) {
        Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE -> true
        Intent.ACTION_CHOOSER -> i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { isImageRequest(it) } ?: false
        else -> false
    }

    @Suppress("DEPRECATION")
    private fun describe(i: Intent): String = buildString {
        append(i.action ?: "(no action)")
        i.data?.let { append(" data=").append(it) }
        i.type?.let { append(" type=").append(it) }
        i.component?.let { append(" to=").append(it.className) }
        val b: Bundle? = i.extras
        b?.keySet()?.sorted()?.forEach { k ->
            val x = b.get(k)
            append(' ').append(k.substringAfterLast('.')).append('=').append(
                when (x) { is Intent -> "[" + describe(x) + "]"; is Array<*> -> x.contentToString(); else -> x })
        }
    }
}
