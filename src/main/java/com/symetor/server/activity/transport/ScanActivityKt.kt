/*
 * Intent extra keys shared by the scanner and its callers.
 */
@file:JvmName("ScanActivityKt")

package com.symetor.server.activity.transport

const val BUNDLE_OC_BEAN = "oc_bean"
const val BUNDLE_OC_VALUE = "oc_value"
