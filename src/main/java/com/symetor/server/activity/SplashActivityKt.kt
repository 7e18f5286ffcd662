/*
 * Preference key that SplashActivity reads and writes to remember privacy-policy acceptance.
 */
@file:JvmName("SplashActivityKt")

package com.symetor.server.activity

const val SP_IS_CHECK_SECRET_POLIC: String = "isCheckSecretPolicy"
