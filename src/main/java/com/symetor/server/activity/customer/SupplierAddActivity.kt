package com.symetor.server.activity.customer

/**
 * Request codes; keep them distinct so each result can be told apart.
 */
const val IMAGE_REQUEST_CODE = 10
const val CAMERA_REQUEST_CODE = 12
const val PFA_REQUEST_SUB_SUPPLIER_ADDRESS = 1
