package com.symetor.server.activity.customer

/**
 * Distinct request codes identify which address pick returned its result.
 */
const val PFA_REQUEST_CUSTOMER_ADDRESS = 0
const val PFA_REQUEST_SUB_CUSTOMER_ADDRESS = 1
const val PFA_REQUEST_RECEIVE_ADDRESS = 2
const val BUNDLE_PFA_PRO_PROVINCE_CODE = "provinceCityCode"
const val BUNDLE_PFA_PRO_PROVINCE_NAME = "provinceCityName"
const val BUNDLE_PFA_PRO_PROVINCE_URL = "provinceCityUrl"
