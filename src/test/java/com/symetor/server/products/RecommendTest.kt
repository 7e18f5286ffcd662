/*
 * A row counts as recommended when tv_pro_recommend's text colour equals colorRed. Tapping
 * rl_pro_recommend on row 1 adds 6002 to the end of hotProducts, and tapping it again removes
 * 6002.
 */
package com.symetor.server.products

import android.widget.TextView
import com.symetor.server.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Marking a product as recommended from its row, and taking the mark off again (F6). */
class RecommendTest : ProductsCase() {

    @Test
    fun rowMarksAndUnmarksRecommended() { // F6
        app.tap("pro_list")
        val red = app.top!!.resources.getColor(R.color.colorRed)
        fun marked(row: Int) = (views(page(0), "tv_pro_recommend")[row] as TextView).currentTextColor == red
        assertEquals(listOf(true, false), listOf(marked(0), marked(1)))
        tapIn(0, "rl_pro_recommend", 1)
        assertEquals(listOf("6001", "6005", "6002"), hot())
        assertTrue(marked(1))
        tapIn(0, "rl_pro_recommend", 1)
        assertEquals(listOf("6001", "6005"), hot())
        assertEquals(false, marked(1))
        // Rows on the off-sale tab have no recommend control.
        assertTrue(views(page(1), "rl_pro_recommend").isEmpty())
    }
}
