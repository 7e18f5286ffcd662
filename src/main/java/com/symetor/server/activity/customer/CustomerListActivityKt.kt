/*
 * Bundle key for the store status that the list sends to StoreAddActivity.
 */
package com.symetor.server.activity.customer

const val BUNDLE_CUSTOMER_STATUS = "status"
