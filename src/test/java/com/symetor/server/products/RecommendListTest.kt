/*
 * Works the recommended list opened from pro_recommend. It compares the rows on screen, from
 * rows(), with hot(), which returns the backend's hotProducts sorted by orderNo. rows() leaves out
 * any row whose view, or any of its ancestors, is moved sideways, so a row that a swipe has slid
 * away does not count as shown.
 */
package com.symetor.server.products

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test

/** The recommended list: edit mode, rename, delete, drag to reorder (F7). */
class RecommendListTest : ProductsCase() {

    /** The names of the rows on the screen (not swiped off it), top to bottom, as a frame draws them. */
    private fun rows(): List<String> {
        val d = app.top!!.window.decorView
        // Draws the whole window once into a throwaway bitmap, so the views hold the state a frame
        // would show before they are read.
        d.draw(Canvas(Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888)))
        return views(d, "dragText").filter { generateSequence(it) { v -> v.parent as? View }.all { v -> v.translationX == 0f } }
            .sortedBy { IntArray(2).also { a -> it.getLocationInWindow(a) }[1] }.map { (it as TextView).text.toString() }
    }

    @Test
    fun renameAndDeleteInEditMode() { // F7
        app.tap("pro_recommend")
        assertEquals(listOf("农夫山泉饮用水550ml", "蒙牛纯牛奶250ml*24"), rows())
        app.tap("编辑")
        assertEquals("完成", text("toolbar_text"))
        app.tap("pro_recommend_edit")
        // An empty name is refused with a toast, and the row keeps its name.
        app.type("dialog_input", "")
        app.tap("dialog_confirm")
        assertEquals("商品名称不能为空！", toast())
        app.tap("pro_recommend_edit")
        app.type("dialog_input", "农夫山泉小瓶装")
        app.tap("dialog_confirm")
        assertEquals(listOf("农夫山泉小瓶装", "蒙牛纯牛奶250ml*24"), rows())
        // Picks the second row's delete button from the list of views, because app.tap would hit
        // the first one. Confirming removes 6005, leaving only 6001 in hotProducts.
        views(app.top!!.window.decorView, "pro_recommend_delet")[1].performClick()
        app.idle()
        app.tap("dialog_confirm")
        assertEquals(listOf("农夫山泉小瓶装"), rows())
        assertEquals(listOf("6001"), hot())
        app.tap("pro_recommend_delet")
        app.tap("dialog_confirm")
        assertEquals(emptyList<String>(), rows())
        assertEquals(emptyList<String>(), hot())
    }

    @Test
    fun aSwipedRowIsDeletedOnlyWhenConfirmed() { // F7
        app.tap("pro_recommend")
        // A swipe on row 0 asks for confirmation. After a cancel, both rows are counted on screen
        // again, which also shows that the swiped row slid back.
        app.swipe("recyclerView", 0)
        app.tap("dialog_cancel")
        assertEquals(listOf("农夫山泉饮用水550ml", "蒙牛纯牛奶250ml*24"), rows())
        app.swipe("recyclerView", 0)
        app.tap("dialog_confirm")
        assertEquals(listOf("蒙牛纯牛奶250ml*24"), rows())
        assertEquals(listOf("6005"), hot())
    }

    @Test
    fun dragReordersTheList() { // F7
        app.tap("pro_recommend")
        val rv = app.find("recyclerView") as RecyclerView
        val handle = views(rv, "dragText")[0]
        var row: View = handle
        // Climbs from the handle to the RecyclerView's direct child, whose height sets the drag
        // step.
        while (row.parent !== rv) row = row.parent as View
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val rvAt = IntArray(2).also { rv.getLocationInWindow(it) }
        // Touch coordinates are relative to the RecyclerView, as dispatchTouchEvent on it expects,
        // and aim at the centre of the handle.
        val x = at[0] - rvAt[0] + handle.width / 2f
        var y = at[1] - rvAt[1] + handle.height / 2f
        // One down time is shared by every event of the gesture.
        val t = SystemClock.uptimeMillis()
        // No idling while the row is held: the drag's auto-scroll asks for a frame after every frame.
        fun send(action: Int) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
            // Measuring and laying out again at the same size after each event applies the drag's
            // changes without idling.
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY))
            rv.layout(rv.left, rv.top, rv.right, rv.bottom)
        }
        send(MotionEvent.ACTION_DOWN)
        // Six moves of a quarter row each carry the handle 1.5 rows down, past the middle of the
        // second row, so the two rows swap.
        repeat(6) { y += row.height / 4f; send(MotionEvent.ACTION_MOVE) }
        send(MotionEvent.ACTION_UP)
        app.idle()
        assertEquals(listOf("蒙牛纯牛奶250ml*24", "农夫山泉饮用水550ml"), rows())
        assertEquals(listOf("6005", "6001"), hot())
    }
}
