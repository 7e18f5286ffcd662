/*
 * String keys and an origin marker that this activity puts in the bundle for the bank selection
 * page.
 */
@file:JvmName("CrashOutActivityKt")

package com.symetor.server.activity.crash

const val ACTIVITY_FROM_CRASHOUT: String = "CrashOutActivity"

const val BUNDLE_PFA_PRO_AMOUNT_BALANCE = "amountBalance" // 帐户余额

const val BUNDLE_PFA_PRO_MIN_AMOUNT_BALANCE = "minCashOutBalance" // 最低提现金额
