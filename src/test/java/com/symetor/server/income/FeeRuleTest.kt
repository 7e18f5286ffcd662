/*
 * Each test builds its own AppDriver through home() and stops it at the end, opening the fee rule
 * screen behind the cash password. One test sets a ratio and reads it back from both the backend
 * row and the reopened screen. The other shows that a ratio above the maximum is refused and the
 * row is left unchanged.
 */
package com.symetor.server.income

import com.symetor.server.AppDriver
import com.symetor.server.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The salesmen's fee rule of service unit 1001 (seeded 1% and 30%), set by its admin behind the cash password. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class FeeRuleTest {

    private fun openRule(app: AppDriver) {
        app.tap("tv_service_fee_setting")
        app.cashPassword()
        assertEquals("FeeRuleSettingActivity", app.top!!.javaClass.simpleName)
    }

    /**
     * Reads one field of the first fee rule row as a string, the value the screen must agree with.
     */
    private fun rule(app: AppDriver, key: String) =
            app.backend.state().getAsJsonArray("percentageRules")[0].asJsonObject[key].asString

    @Test
    fun aRuleSetIsTheOneReadBack() {
        val app = home("admin", "admin123")
        openRule(app)
        assertEquals("首单达500元时奖励50元", app.texts("tv_award_rule").single())
        assertEquals(listOf("1%", "30%"), listOf("tv_product_subsidies", "tv_service_fee_subsidies").map { app.texts(it).single() })
        app.tap("tv_product_subsidies")
        app.type("dialog_et_ratio", "1.5")
        app.tap("dialog_confirm")
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast())
        // 1.5 is within the maximum of 2, so it is stored and shows as 1.5% after reopening.
        assertEquals("1.5", rule(app, "productPercentageOfProviderUser"))
        app.back()
        openRule(app)
        assertEquals(listOf("1.5%", "30%"), listOf("tv_product_subsidies", "tv_service_fee_subsidies").map { app.texts(it).single() })
        app.stop()
    }

    @Test
    fun aRatioAboveItsMaximumIsRefused() {
        val app = home("admin", "admin123")
        openRule(app)
        app.tap("tv_product_subsidies")
        app.type("dialog_et_ratio", "3")
        app.tap("dialog_confirm")
        assertEquals("比例最大值为2!", ShadowToast.getTextOfLatestToast())
        // 3 exceeds the maximum of 2, so the stored ratio stays 1 and the screen still shows 1%.
        assertEquals("1", rule(app, "productPercentageOfProviderUser"))
        assertEquals("1%", app.texts("tv_product_subsidies").single())
        app.stop()
    }
}
