/*
 * Caller tag this award list passes as "from" to order detail screens.
 */
@file:JvmName("MyStandardAwardActivityKt")

package com.symetor.server.activity.subsidies

const val ACTIVITY_FROM_MY_STANDARD_AWARD = "MyStandardAwardActivity"
