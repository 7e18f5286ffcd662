package com.symetor.server.activity.customer

/**
 * Same key value as BUNDLE_CUSTOMER_ID, "id".
 */
const val BUNDLE_MY_CUSTOMER_ID = "id"
/**
 * Bundle key for the admin flag.
 */
const val BUNDLE_MY_CUSTOMER_ADMIN = "admin"
