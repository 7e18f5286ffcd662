/*
 * Constant strings for balance, bank name, card number and NOTIFY_CHANGE_CRASH; bankName and
 * bankCardNo match the card-list keys.
 */
@file:JvmName("CrashBankSelectActivityKt")

package com.symetor.server.activity.crash

const val BUNDLE_CRASH_OUT_AMOUNT_BALANCE = "amountBalance"
const val BUNDLE_CRASH_OUT_BANK_NAME = "bankName"
const val BUNDLE_CRASH_OUT_BANK_NO = "bankCardNo"
const val NOTIFY_CHANGE_CRASH = "change_crash"
