/*
 * Robolectric tests of the unit's own order screens, built on OrdersCase. Each test signs in as
 * admin, taps into the order lists and an order's detail, and checks both what the screens show
 * and the order records in the backend state through order() and status(). One test changes a
 * backend record while its detail is open, to show how the app answers when the server side has
 * moved on.
 */
package com.symetor.server.orders

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.symetor.server.activity.order.CouponSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The unit's own orders: by status, pending, detail with accept/mark/call/copy, refusal, coupons (D6-D9, D11). */
class MyOrdersTest : OrdersCase() {

    @Test
    fun ownOrdersByStatusOpenTheirDetail() { // D6
        signIn("admin")
        app.tap("view_my_order")
        assertEquals("MyOrderAllListActivity", screen)
        // The tab titles carry their counts, 2 paid and 1 accepted; the accept and refuse tests
        // below expect these to shift by one.
        assertTrue(shown("已支付(2)"))
        assertTrue(shown("已受理(1)"))
        assertTrue(shown("SO9004") && shown("SO9006") && shown("SO9005"))
        assertFalse(shown("SO9009"))
        // SO9007 is a shipped order, so its detail shows the trace and no action button.
        app.tap("SO9007")
        assertEquals("MyOrderDetailActivity", screen)
        assertEquals("已发货", text("order_detail_state"))
        assertTrue(shown("order_trace"))
        assertFalse(shown("order_detail_submit"))
    }

    @Test
    fun acceptingAPendingOrderMovesItToAccepted() { // D7, D8
        signIn("admin")
        app.tap("no_handle_order_rl")
        assertEquals("MyorderListActivity", screen)
        assertTrue(shown("已支付(2)") && shown("已受理(1)"))
        app.tap("SO9004")
        assertEquals("受理", text("order_detail_submit"))
        app.tap("order_detail_submit")
        app.tap("确定")
        assertEquals("订单受理成功！", toast())
        // Accepting sets the backend status from "3" to "5", and the same button then offers
        // shipping.
        assertEquals("5", status("9004"))
        assertEquals("订单发货", text("order_detail_submit"))
        app.back()
        assertTrue(shown("已支付(1)") && shown("已受理(2)"))
    }

    @Test
    fun detailMarksCallsAndCopies() { // D8
        signIn("admin")
        app.tap("no_handle_order_rl")
        app.tap("SO9004")
        app.tap("detail_message_server_text")
        app.type("dialog_input", "周五前送达")
        app.tap("dialog_confirm")
        // The remark typed in the dialog is stored on the order as supplierRemark.
        assertEquals("周五前送达", order("9004").get("supplierRemark").asString)
        app.tap("detail_mobile")
        // This grants the phone permission the call needs before the confirm dialog starts it.
        app.allow()
        app.tap("dialog_confirm")
        assertEquals(Intent.ACTION_CALL, app.lastOut!!.action)
        assertEquals("tel:13900000001", app.lastOut!!.data.toString())
        app.tap("order_code_copy")
        assertEquals("文本已复制！", toast())
        val clip = app.top!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SO9004", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun acceptIsRefusedOnceTheOrderChanged() {
        signIn("admin")
        app.tap("no_handle_order_rl")
        app.tap("SO9006")
        // The status changes behind the open detail, so the page still offers accept but the
        // server refuses it and the status stays "20".
        order("9006").addProperty("status", "20")
        app.tap("order_detail_submit")
        app.tap("确定")
        assertEquals("订单状态已变更，不能受理", text("dialog_content"))
        assertEquals("20", status("9006"))
    }

    @Test
    fun refusingNeedsAReasonAndClosesTheOrder() { // D9
        signIn("admin")
        app.tap("no_handle_order_rl")
        app.tap("SO9006")
        app.tap("order_detail_refuse")
        assertEquals("OrderDetailRefuseActivity", screen)
        app.tap("refuse_confirm")
        assertEquals("请填写异常原因", text("dialog_content"))
        // With no reason given the refusal is not sent, so the order keeps status "3".
        assertEquals("3", status("9006"))
        // Back closes the warning and leaves the refusal page open for typing the reason.
        app.back()
        app.type("return_input_msg", "客户取消订单")
        app.tap("refuse_confirm")
        assertEquals("MyorderListActivity", screen)
        assertEquals("20", status("9006"))
        assertEquals("客户取消订单", order("9006").get("approveOpinion").asString)
        // The paid count drops from 2 to 1, and the refused order leaves the list.
        assertTrue(shown("已支付(1)"))
        assertFalse(shown("SO9006"))
    }

    @Test
    fun usedCouponsOfEachOrderKind() { // D11
        signIn("admin")
        // This opens the coupon list directly for mall order 9001 with order type "1", skipping
        // the detail page.
        open(CouponSelectActivity::class.java, "orderId" to "9001", "orderType" to "1")
        assertEquals(listOf("满100减5"), texts("coupon_description"))
        app.back()
        app.tap("no_handle_order_rl")
        app.tap("SO9004")
        // One coupon worth ￥10.00, which the list opened next names as 满300减10.
        assertEquals("已用1张,￥10.00", text("order_detail_coupon"))
        app.tap("rl_coupon")
        assertEquals(listOf("满300减10"), texts("coupon_description"))
    }
}
