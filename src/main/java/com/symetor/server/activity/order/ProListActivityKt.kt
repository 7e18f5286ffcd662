/*
 * Defines the bundle key that carries each SaleFragment's product type code.
 */
@file:JvmName("ProListActivityKt")

package com.symetor.server.activity.order

const val BUNDLE_PRO_TYPE = "productType"
