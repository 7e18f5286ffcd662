package com.velvevo.business.common

/**
 * These are shared-preference keys. SelectDeptPresenter also reads SP_ACCOUNT_COMPANY's value as a
 * response field name.
 */
const val SP_LOGIN_PROVIDER_USER_ID = "providerUserId"
const val SP_LOGIN_PROVIDER_USER_NAME = "providerUserName"
const val SP_LOGIN_PROVIDER_ADMIN = "admin"
const val SP_LOGIN_SUB_CUSTOMER_CATEGORY_NAME = "subCustomerCategoryName"
const val SP_LOGIN_SUB_CUSTOMER_CATEGORY_ID = "subCustomerCategoryId"
const val SP_ACCOUNT_COMPANY = "supplierName"
const val SP_ACCOUNT_PHONE = "providerUserMobilePhone"
const val SP_ACCOUNT_USER_ID = "imId"
const val SP_TC_AUTH = "isHaveTcAuth"
const val SP_LOGIN_CRASH_PWD = "SP_LOGIN_CRASH_PWD"
const val SP_LOGIN_CRASH_PWD1 = "SP_LOGIN_CRASH_PWD1"
