/*
 * Decides applications from their detail screen and checks both the screen and the backend record.
 * tapRow opens a detail, and the label on order_submit shows which action is offered. After a
 * decision the app goes back to the list, where the tabs and the pending count are read again.
 * status and application read the brandRestrictions record by id. As these asserts show,
 * approveStatus is "1" for pending, "2" for returned and "3" for passed.
 */
package com.symetor.server.control

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** Approving, returning with a reason and revoking an application from its detail (K2). */
class DecisionTest : ControlCase() {

    @Test
    fun approvingMovesThePendingApplicationToPassed() { // K2
        openApplications()
        tapRow("1", "鑫鑫便利店")
        assertEquals("BrandOrderDetailActivity", screen)
        assertEquals("金谷", text("brand_name"))
        assertEquals("蓝海配送服务中心", text("supply_channel"))
        assertEquals("李明", text("apply_name"))
        // A pending application offers a handling action that opens a choice between approving and
        // returning.
        assertEquals("处理", text("order_submit"))
        app.tap("order_submit")
        app.tap("审核通过")
        assertEquals("3", status("7001"))
        // The approver stored on the record is the signed-in account, not the applicant.
        assertEquals("王海", application("7001").get("approveUserName").asString)
        assertEquals("BrandOrderListActivity", screen)
        // The pending count drops from two to one.
        assertNotNull(app.find("待审核(1)"))
        assertEquals(listOf("东门烟酒行"), tab("1"))
        assertEquals(listOf("鑫鑫便利店", "阳光小卖部", "街角咖啡"), tab("3"))
        // The home page's pending count follows.
        app.back()
        // Going back to the home page shows the same count with a unit suffix.
        assertEquals("1单", text("control_brand"))
    }

    @Test
    fun returningNeedsAReason() {
        openApplications()
        tapRow("1", "东门烟酒行")
        app.tap("order_submit")
        app.tap("退回申请")
        // Confirming with an empty input shows an error dialog; going back closes it, and the
        // record stays pending.
        app.tap("dialog_confirm")
        assertEquals("请填写退回原因", text("dialog_content"))
        app.back()
        assertEquals("1", status("7003"))
        assertEquals("BrandOrderDetailActivity", screen)
        app.tap("order_submit")
        app.tap("退回申请")
        app.type("dialog_input", "跨区销售")
        app.tap("dialog_confirm")
        // Once a reason is given, the record becomes returned and the app leaves the detail for
        // the list.
        assertEquals("2", status("7003"))
        assertEquals("BrandOrderListActivity", screen)
        assertNotNull(app.find("待审核(1)"))
        app.tap("已退回")
        assertEquals(listOf("东门烟酒行", "好邻居超市"), tab("2"))
        // The newest return is listed first, and its reason is shown with a prefix.
        assertEquals("原因：跨区销售", tab("2", "brand_return_reason").first())
    }

    @Test
    fun aDecisionCanBeRevokedEitherWay() {
        openApplications()
        app.tap("已通过")
        tapRow("3", "街角咖啡")
        // A passed application offers return directly, so the reason input opens without a choice
        // menu.
        assertEquals("退回申请", text("order_submit"))
        app.tap("order_submit")
        app.type("dialog_input", "价格违规")
        app.tap("dialog_confirm")
        assertEquals("2", status("7005"))
        // The return reason is stored in approveOption.
        assertEquals("价格违规", application("7005").get("approveOption").asString)
        assertEquals(listOf("阳光小卖部"), tab("3"))

        // A returned one is passed again at once, without a reason.
        app.tap("已退回")
        tapRow("2", "好邻居超市")
        assertEquals("审核通过", text("order_submit"))
        // A single tap passes a returned application; no dialog opens.
        app.tap("order_submit")
        assertEquals("3", status("7004"))
        assertEquals(listOf("街角咖啡"), tab("2"))
        assertEquals(listOf("阳光小卖部", "好邻居超市"), tab("3"))
    }

    @Test
    fun onTheAllTabADecidedApplicationIsNotDecidedAgain() {
        openApplications()
        app.tap("全部")
        tapRow("", "阳光小卖部")
        assertEquals("审核通过", text("order_submit"))
        app.tap("order_submit")
        app.tap("退回申请")
        app.type("dialog_input", "重复")
        app.tap("dialog_confirm")
        // The backend refuses the decision and the dialog says so; the status stays "3" and the
        // detail screen stays open.
        assertEquals("该申请已审核", text("dialog_content"))
        assertEquals("3", status("7002"))
        assertEquals("BrandOrderDetailActivity", screen)
    }
}
