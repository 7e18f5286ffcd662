/*
 * Robolectric tests of the mall and direct-send order lists, built on OrdersCase. Each test signs
 * in, opens a list from the home page and checks row counts, order codes and detail texts against
 * the seeded orders. Row counts come from rows(), which leaves the load-more footer out, and
 * paging is driven by scrollToEnd(). The filter test's steps must run in order, since each
 * reopening of the filter page sees the criteria left by the previous search.
 */
package com.symetor.server.orders

import com.google.gson.JsonObject
import com.symetor.server.activity.order.HistoryOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The mall and direct-send order lists, their details, coupons, filter and a customer's history (D1-D5, D11, D12). */
class OrderListTest : OrdersCase() {

    @Test
    fun mallOrdersOpenTheirProductLines() { // D1, D2, D3
        signIn("admin")
        app.tap("view_delivery_order")
        assertEquals("商城订单", text("toolbar_title"))
        // The admin has five mall orders; the salesman test below sees three of them.
        assertEquals(5, rows())
        // DC9002 is listed above DC9001.
        assertEquals(listOf("DC9002", "DC9001"), texts("item_order").take(2))
        // DS codes are direct-send orders, which appear only in the direct list.
        assertFalse(shown("DS9003"))
        app.tap("DC9001")
        assertEquals("DeliveryOrderDetailActivity", screen)
        assertEquals("已用1张,￥5.00", text("order_detail_coupon"))
        app.tap("order_detail_list_show")
        assertEquals("DeliveryOrderDetailsActivity", screen)
        assertEquals(listOf("农夫山泉饮用水550ml", "康师傅红烧牛肉面"), texts("item_name"))
        // The product lines show the period as "第2期".
        assertEquals("第2期", text("order_details_period_tv"))
        app.back()
        app.tap("rl_coupon")
        assertEquals(listOf("满100减5"), texts("coupon_description"))
    }

    @Test
    fun directOrderShowsDetailProductsAndUsedCoupons() { // D4, D5, D11
        signIn("admin")
        app.tap("view_direct_order")
        assertEquals("直送订单", text("toolbar_title"))
        assertEquals(listOf("DS9003", "DS9013"), texts("item_order"))
        app.tap("DS9003")
        assertEquals("DirectOrderDetailActivity", screen)
        assertEquals("王建国", text("detail_receiver"))
        // Two coupons make 20 + 8 = ￥28.00, the two the coupon page lists below.
        assertEquals("已用2张,￥28.00", text("order_detail_coupon"))
        assertEquals("￥2272.00", text("detail_pay"))
        app.tap("order_detail_list_show")
        assertEquals("DirectOrderDetailListActivity", screen)
        assertEquals(listOf("金龙鱼调和油5L", "五常大米10kg"), texts("item_name"))
        app.back()
        app.tap("rl_coupon")
        assertEquals("CouponSelectActivity", screen)
        assertEquals(listOf("满500减20", "粮油类立减8"), texts("coupon_description"))
    }

    @Test
    fun salesmanSeesOnlyHisOwnOrders() {
        signIn("sales")
        app.tap("view_delivery_order")
        // The same list shows the salesman three of the admin's five rows.
        assertEquals(3, rows())
        assertEquals(listOf("DC9002", "DC9001"), texts("item_order").take(2))
    }

    @Test
    fun filterNarrowsTheListAndResetWidensIt() {
        signIn("admin")
        app.tap("view_delivery_order")
        app.tap("toolbar_text")
        assertEquals("OrderFilterActivity", screen)
        // The row rl_prov_order_no is hidden on this filter page.
        assertFalse(shown("rl_prov_order_no"))
        app.type("order_code", "9002")
        app.tap("filter")
        assertEquals("OrderListActivity", screen)
        assertEquals(listOf("DC9002"), texts("item_order"))
        app.tap("toolbar_text")
        // The filter page reopens with the last order code still filled in.
        assertEquals("9002", field("order_code"))
        app.tap("重置")
        app.tap("filter")
        // After the reset, searching again brings all five rows back.
        assertEquals(5, rows())
        app.tap("toolbar_text")
        app.tap("rl_sub_customer")
        assertEquals("SubCustomerListActivity", screen)
        app.tap("好邻居超市")
        assertEquals("好邻居超市", field("sub_customer"))
        app.tap("filter")
        // Of the five mall orders, only DC9002 belongs to 好邻居超市.
        assertEquals(listOf("DC9002"), texts("item_order"))
    }

    @Test
    fun listLoadsMorePagesUntilTheLast() {
        // The orders are added before sign-in, so the first load of the list already sees them.
        // The pattern "95%02d" gives ids 9501 to 9525, and all are filed under unit 1001 with
        // status "3".
        val orders = app.backend.state().getAsJsonArray("orders")
        for (i in 1..25) orders.add(JsonObject().apply {
            addProperty("orderId", "95%02d".format(i)); addProperty("orderCode", "DC95%02d".format(i))
            addProperty("supplierId", "1001"); addProperty("sendType", "0"); addProperty("status", "3")
            addProperty("providerUserId", "2002"); addProperty("subCustomerId", "8001"); addProperty("subCustomerName", "鑫鑫便利店")
            addProperty("totalAmount", "10.00"); addProperty("totalQty", "1")
            addProperty("createTime", backend.Backend.day(20) + " 10:%02d:00".format(i))
        })
        signIn("admin")
        app.tap("view_delivery_order")
        // 5 seeded orders + 25 added make 30; the first page shows only 20 of them.
        assertEquals(20, rows())
        scrollToEnd()
        // The first scroll to the end loads the remaining 10 rows.
        assertEquals(30, rows())
        scrollToEnd()
        // A third scroll asks for nothing more: the count stays 30 and the end text shows.
        assertEquals(30, rows())
        assertTrue(shown("没有更多了"))
    }

    @Test
    fun customerHistoryOpensTheListsOfThatCustomer() { // D12
        signIn("admin")
        open(HistoryOrderActivity::class.java, "subCustomerId" to "8001", "subCustomerName" to "鑫鑫便利店")
        // Three orders for ￥2940.00: two mall orders, no direct order, and the unit's own orders
        // worth ￥860.00.
        assertEquals("合计:    3单    ￥2940.00", text("order_all_total"))
        assertEquals("2单", text("order_all_del_num"))
        assertEquals("0单", text("order_all_dir_num"))
        assertEquals("￥860.00", text("order_all_oneself_amount"))
        app.tap("cl_order_all_del")
        assertEquals("OrderListActivity", screen)
        // Only this customer's two mall orders are listed.
        assertEquals(listOf("DC9001", "DC9012"), texts("item_order"))
        app.back()
        app.tap("cl_order_lately_oneself")
        assertEquals("MyOrderAllListActivity", screen)
        assertTrue(shown("已支付(1)"))
        // The own-order list opened for this customer shows one paid order, SO9004, and leaves
        // SO9006 out.
        assertTrue(shown("SO9004"))
        assertFalse(shown("SO9006"))
    }
}
