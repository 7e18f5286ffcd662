/*
 * Intent extra keys shared by BrandOrderDetailActivity and its callers; JvmName fixes the name of
 * the generated class for Java callers.
 */
@file:JvmName("BrandOrderDetailActivityKt")

package com.symetor.server.activity.controlArea

const val BUNDLE_BRAND_NAME = "brandName"
const val BUNDLE_BRAND_SUPPLIER = "supplierName"
const val BUNDLE_BRAND_SUB_CUSTOMER_NAME = "subCustomerName"
const val BUNDLE_BRAND_CREAT_NAME = "createUserName"
const val BUNDLE_BRAND_CREAT_TIME = "createTime"
const val BUNDLE_BRAND_ID = "id"
const val BUNDLE_BRAND_SENDTYPE = "sendType"
