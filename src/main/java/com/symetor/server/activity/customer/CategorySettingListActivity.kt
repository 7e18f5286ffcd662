package com.symetor.server.activity.customer

/**
 * Intent extra keys for the edit screen; the status value "0" means enabled.
 */
const val BUNDLE_CATEGORY_CODE = "code"
const val BUNDLE_CATEGORY_NAME = "name"
const val BUNDLE_CATEGORY_STATUS = "useStatus"
const val BUNDLE_CATEGORY_ID = "categoryId"
