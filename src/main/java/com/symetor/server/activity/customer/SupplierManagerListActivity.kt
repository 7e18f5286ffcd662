package com.symetor.server.activity.customer

/**
 * Compared as a plain string, so its value must stay unchanged.
 */
const val ACTIVITY_FROM_DELIVERY_ORDER = "SupplierManagerListActivity"
