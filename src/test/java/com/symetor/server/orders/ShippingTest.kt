/*
 * Drives order shipping and order tracking through the app's screens, then checks both what the
 * screen shows and the order as the backend now stores it. Each shipping test starts with
 * openShipping, which signs in, opens the order by its code and taps the ship button, so it lands
 * on TransportInfoActivity. After a submit, the tests read the order's status, packages and
 * logisticsId from the backend through status() and order(). The tracking tests open
 * TraceDirListActivity or DeliveryOrderDetailActivity directly with open() and an id extra, so
 * they skip the order list.
 */
package com.symetor.server.orders

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.symetor.server.activity.order.DeliveryOrderDetailActivity
import com.symetor.server.activity.trace.TraceDirListActivity
import com.velvevo.application.base.view.VelveVoImageState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Shipping an order with scanned or typed numbers, and its logistics by package and by dispatch note (D10, E1, E2). */
class ShippingTest : OrdersCase() {

    /**
     * Asserts TransportInfoActivity at the end, so every caller can start typing shipping data at
     * once.
     */
    private fun openShipping(loginId: String, code: String) {
        signIn(loginId)
        // The control that opens the order list depends on the login: only "other" uses
        // main_my_order_ll, and every other login uses view_my_order.
        app.tap(if (loginId == "other") "main_my_order_ll" else "view_my_order")
        app.tap(code)
        app.tap("订单发货")
        assertEquals("TransportInfoActivity", screen)
    }

    @Test
    fun shippingWithTwoNumbersSendsTheOrder() { // D10
        openShipping("admin", "SO9005")
        app.tap("rl_return_transport_name")
        assertEquals("TransportsListActivity", screen)
        // The carrier list is compared in full and in this order, so any change in the backend's
        // carriers, or in their order, fails this check.
        assertEquals(listOf("百世快递", "德邦物流", "京东物流", "顺丰速运", "邮政EMS", "圆通速递", "韵达快递", "中通快递"), texts("item_name"))
        app.tap("顺丰速运")
        assertEquals("顺丰速运", text("return_transport_name"))
        app.type("return_transport_code_et", "SF0001")
        // address_add adds a second number field, transportCodeET. Its number becomes packages[1],
        // while the first field's number becomes packages[0].
        app.tap("address_add")
        app.type("transportCodeET", "SF0002")
        app.tap("transport_commit")
        assertEquals("订单发货成功！", toast())
        assertEquals("MyOrderAllListActivity", screen)
        // After a successful submit the status is "9". The refusal test below shows it is still
        // "5" when nothing has been shipped. 顺丰速运 is stored as logisticsId "1".
        assertEquals("9", status("9005"))
        assertEquals("SF0001", order("9005").getAsJsonArray("packages")[0].asJsonObject.get("no").asString)
        assertEquals("SF0002", order("9005").getAsJsonArray("packages")[1].asJsonObject.get("no").asString)
        assertEquals("1", order("9005").get("logisticsId").asString)
    }

    /**
     * The carrier is checked before the number, and each refusal stores nothing, so the status
     * stays "5".
     */
    @Test
    fun shippingNeedsACarrierAndANumber() {
        openShipping("admin", "SO9005")
        app.tap("transport_commit")
        assertEquals("请输入物流公司！", toast())
        app.tap("rl_return_transport_name")
        app.tap("韵达快递")
        app.tap("transport_commit")
        assertEquals("请输入物流单号！", toast())
        assertEquals("5", status("9005"))
    }

    /**
     * SO9010 opens with its carrier and number already filled in. Replacing the number and
     * submitting again leaves exactly one package, holding the new number.
     */
    @Test
    fun outboundOrderOpensWithItsNumbersAndShipsAgain() { // D10, status 7
        openShipping("other", "SO9010")
        assertEquals("中通", text("return_transport_name"))
        assertEquals("ZT2000100001", (app.find("return_transport_code_et") as android.widget.EditText).text.toString())
        app.type("return_transport_code_et", "ZT2000100009")
        app.tap("transport_commit")
        assertEquals("9", status("9010"))
        assertEquals(1, order("9010").getAsJsonArray("packages").size())
        assertEquals("ZT2000100009", order("9010").getAsJsonArray("packages")[0].asJsonObject.get("no").asString)
    }

    /**
     * NATIVE graphics mode lets the scanner read real pixels from the picked picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun numberScannedFromAPictureFillsTheField() { // D10, ScanActivity
        // Encodes the number as a 240×240 QR matrix. Each true module is drawn black (0) and every
        // other pixel white (0xFFFFFF), and the result is written to a temporary PNG for the
        // gallery pick.
        val matrix = QRCodeWriter().encode("YT7788990011", BarcodeFormat.QR_CODE, 240, 240)
        val img = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 240) for (y in 0 until 240) img.setRGB(x, y, if (matrix.get(x, y)) 0 else 0xFFFFFF)
        val file = File.createTempFile("qrcode", ".png").also { ImageIO.write(img, "png", it) }
        openShipping("admin", "SO9005")
        app.tap("address_scan")
        // Grants the permission prompt that opening the scanner raises, before the test checks
        // that ScanActivity is on screen.
        app.allow()
        assertEquals("ScanActivity", screen)
        // The torch starts off, so the first tap turns it on (an unchecked control).
        app.tap("闪光灯")
        assertFalse((app.find("return_light") as VelveVoImageState).isIsCheck)
        // Storage was granted at sign-in, so the gallery opens at once.
        app.tap("return_img_select")
        // Picking the picture sends the scanner back to TransportInfoActivity, with the decoded
        // text in the number field.
        app.pick(file)
        assertEquals("TransportInfoActivity", screen)
        assertEquals("YT7788990011", (app.find("return_transport_code_et") as android.widget.EditText).text.toString())
    }

    /**
     * SO9007 already has two packages. The list shows one row per package, with its number and its
     * latest event.
     */
    @Test
    fun shippedOrderShowsItsPackages() { // E1
        signIn("admin")
        app.tap("view_my_order")
        app.tap("SO9007")
        app.tap("order_trace")
        assertEquals("TraceDirListActivity", screen)
        assertEquals(listOf("包裹1:", "包裹2:"), texts("trace_name"))
        assertEquals(listOf("SF1000070001", "SF1000070002"), texts("trace_no"))
        assertEquals(listOf("快件已到达阳光分拨中心", "已签收"), texts("trace_last"))
        app.tap("trace_detail")
        assertEquals("TraceDirDetailActivity", screen)
        assertEquals("包裹1:", text("trace_name"))
        // The detail shows the address row first, then events from newest to oldest. Package 1's
        // latest event, 快件已到达阳光分拨中心, is the one the list showed.
        assertEquals(listOf("[收货地址]建设路20号", "快件已到达阳光分拨中心", "【顺丰速运】已揽收"), texts("trace_info"))
    }

    /**
     * With a single package there is no detail button, and the label has no index. Before the
     * carrier has scanned the parcel, the only event names that carrier.
     */
    @Test
    fun oneParcelShowsInlineAndAnUnshippedOrderItsState() { // E1
        openShipping("admin", "SO9005")
        app.tap("rl_return_transport_name")
        app.tap("圆通速递")
        app.type("return_transport_code_et", "YT0001")
        app.tap("transport_commit")
        open(TraceDirListActivity::class.java, "id" to "9005")
        assertFalse(shown("trace_detail"))
        assertEquals("包裹:", text("trace_name"))
        assertEquals(listOf("[收货地址]建设路20号", "商家已发货，等待圆通揽收"), texts("trace_info"))
        // Closes the first trace list before a second one is opened for another order.
        app.back()
        open(TraceDirListActivity::class.java, "id" to "9004")
        // Order 9004 has been paid but not shipped, so a message takes the place of the packages.
        assertEquals("订单已支付，暂无物流信息", text("order_msg"))
    }

    /**
     * Walks from the dispatch notes down to a product: TraceListActivity, then
     * TraceDetailActivity, then TraceSubOrderDetailActivity, then ProDetailActivity.
     */
    @Test
    fun dispatchNotesLeadToTheirProducts() { // E2
        signIn("admin")
        open(DeliveryOrderDetailActivity::class.java, "id" to "9015", "send_type" to "0")
        app.tap("order_trace")
        assertEquals("TraceListActivity", screen)
        assertEquals(listOf("DC9015-1", "DC9015-2"), texts("item_sub_order_code"))
        assertEquals(listOf("共2种商品", "共1种商品"), texts("item_product_count"))
        app.tap("trace_detail")
        assertEquals("TraceDetailActivity", screen)
        assertEquals("DC9015-1", text("trace_sub_order_code"))
        assertEquals(listOf("[收货地址]建设路20号", "快件已到达建设路营业部", "【京东物流】已揽收"), texts("trace_info"))
        app.tap("trace_img")
        assertEquals("TraceSubOrderDetailActivity", screen)
        assertEquals(listOf("农夫山泉饮用水550ml", "蒙牛纯牛奶250ml*24"), texts("item_name"))
        app.tap("农夫山泉饮用水550ml")
        assertEquals("ProDetailActivity", screen)
        // The product row hands its id to the detail screen as the spId extra.
        assertEquals("sp6001", app.top!!.intent.getStringExtra("spId"))
        assertEquals("农夫山泉饮用水550ml", text("pro_name"))
    }
}
