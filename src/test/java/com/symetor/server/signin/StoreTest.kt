package com.symetor.server.signin

import android.view.KeyEvent
import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.util.getSharedPreString
import org.junit.Assert.assertEquals
import org.junit.Test

/** Choice of the supplying unit on StoreActivity (A6) and session renewal on 4002 (A7). */
class StoreTest : SignInCase() {

    private fun chainToStoreList() {
        app.tap("secret_agree")
        app.allow()
        app.type("et_user", "chain")
        app.type("et_pwd", "chain123")
        app.tap("login")
        assertEquals("StoreActivity", screen)
    }

    private fun search(text: String) {
        app.type("et_search", text)
        (app.find("et_search") as VelveVoEditText).editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        app.idle()
    }

    @Test
    fun choosingAndSwitchingTheUnitRoutesToItsHome() {
        chainToStoreList()
        // 12 units come in pages of 10; the list's end asks for the rest.
        scrollToEnd()
        assertEquals(12, rows().size)
        assertEquals("高新饮品配送", rows().last())
        // After the last page, the end asks for nothing more.
        scrollToEnd()
        assertEquals(12, rows().size)

        search("服务")
        assertEquals(listOf("蓝海配送服务中心", "西郊冷链服务站", "新区果蔬服务中心"), rows())
        app.tap("西郊冷链服务站")
        assertEquals("MainActivity", screen)
        assertEquals("1004", getSharedPreString("sp_store_id", ""))
        assertEquals("西郊冷链服务站", getSharedPreString("sp_store_name", ""))

        // From the home page's unit name, another (not a service unit) opens the other home.
        app.tap("tv_name")
        assertEquals("StoreActivity", screen)
        search("青禾")
        app.tap("青禾食品批发部")
        assertEquals("MainOtherActivity", screen)
        assertEquals("0", getSharedPreString("SP_STORE_IS_SERVICE", ""))
    }

    @Test
    fun aSearchWithoutMatchEmptiesTheListAndClearingRefillsIt() {
        chainToStoreList()
        search("不存在的单位")
        assertEquals("没有搜索到可以匹配的内容！", toast())
        assertEquals(emptyList<String>(), rows())
        // The field's clear button lists all units again.
        (app.find("et_search") as VelveVoEditText).imageView.performClick()
        app.idle()
        assertEquals(10, rows().size)
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheRequestReplayed() {
        chainToStoreList()
        expireSession()
        search("青禾")
        assertEquals(listOf("青禾食品批发部"), rows())
        // The renewed session carries on: choosing the unit works.
        app.tap("青禾食品批发部")
        assertEquals("MainOtherActivity", screen)
        assertEquals(user("chain").get("randomCode").asString, getSharedPreString("sp_user_pwd", ""))
    }
}
