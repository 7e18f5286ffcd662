package com.symetor.server.income

import android.view.KeyEvent
import com.symetor.server.AppDriver
import com.symetor.server.signIn
import com.velvevo.application.base.view.VelveVoEditText
import java.time.LocalDate

/** Signs in from a fresh start and ends on the home page. */
fun home(loginId: String, password: String): AppDriver = AppDriver().start().also { it.signIn(loginId, password) }

/** Answers the cash-out password dialog (every seeded user's is 123456). */
fun AppDriver.cashPassword(password: String = "123456") {
    type("dialog_input", password)
    tap("dialog_confirm")
}

/** Presses Enter in the search field. */
fun AppDriver.search(text: String) {
    type("toolbar_search_1", text)
    val field = (find("toolbar_search_1") as VelveVoEditText).editText
    field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    idle()
}

fun day(daysAgo: Long): String = LocalDate.now().minusDays(daysAgo).toString()

/** Whether the day lies in the subsidy screens' default range (this month's 1st, last month's on the 1st, to yesterday). */
fun inMonthRange(daysAgo: Long): Boolean {
    val today = LocalDate.now()
    val start = (if (today.dayOfMonth == 1) today.minusMonths(1) else today).withDayOfMonth(1)
    return !LocalDate.now().minusDays(daysAgo).isBefore(start)
}
