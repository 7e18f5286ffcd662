/*
 * View-type ids that the bank list's item delegates match on, plus Bundle keys and a source tag
 * for screens opened from the card list.
 */
@file:JvmName("BankActivityKt")

package com.symetor.server.activity.fund

const val BANK_VIEW_TYPE_LIST = 0
const val BANK_VIEW_TYPE_ADD = 1


const val BUNDLE_CRASH_BANK_NAME = "bankName"
const val BUNDLE_CRASH_BANK_TYPE = "cartType"
const val BUNDLE_CRASH_BANK_LOGO = "bankAppLogo"
const val BUNDLE_CRASH_BANK_CODE = "bankCardNo"
const val BUNDLE_CRASH_BANK_DESCODE = "desBankCardId"

const val BUNDLE_BANK_CARD_PRO = "bankCardPro"



const val ACTIVITY_FROM_BANK="BankActivity"
