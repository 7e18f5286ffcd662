/*
 * Intent extra keys under which the card list returns the chosen card's fields.
 */
@file:JvmName("CrashBankListActivityKt")

package com.symetor.server.activity.crash

const val BUNDLE_CRASH_BANK_NAME = "bankName"
const val BUNDLE_CRASH_BANK_LOGO = "bankAppLogo"
const val BUNDLE_CRASH_BANK_CODE = "bankCardNo"
const val BUNDLE_CRASH_BANK_TYPE = "cartType"
const val BUNDLE_BANK_CARD_PRO = "bankCardPro"
