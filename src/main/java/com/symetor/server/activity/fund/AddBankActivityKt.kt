/*
 * Bundle keys that AddBankActivity uses to pass card details.
 */
@file:JvmName("AddBankActivityKt")

package com.symetor.server.activity.fund

const val BUNDLE_BANK_NAME = "bankName"
const val BUNDLE_CART_TYPE = "cardType"
const val BUNDLE_BANK_NO = "bankCardNo"
const val BUNDLE_LEGAL_NAME = "leagal_name"
