package com.symetor.server.funds

import org.junit.Test

class ScratchTest : FundsCase() {
    @Test
    fun dump() {
        openCrashOut()
        println("=== CRASHOUT\n" + app.screen())
        app.tap("crash_history")
        app.tap("toolbar_rb_right")
        println("=== HISTORY\n" + app.screen())
        app.tap("crash_line")
        println("=== OPENED\n" + app.screen())
    }
}
