/*
 * Holds the intent extra key for the product id used by ProDetailActivity.
 */
package com.symetor.server.activity.order

const val BUNDLE_PA_PRODUCT_DIRECT_ID = "spId"
