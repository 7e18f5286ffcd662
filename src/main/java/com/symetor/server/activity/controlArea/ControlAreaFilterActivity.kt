package com.symetor.server.activity.controlArea

/**
 * "start", "end", "status" and "subCustomer*" match the extras read in
 * BrandOrderListActivity.onActivityResult.
 */
const val BUNDLE_FA_CODE = "code"
const val BUNDLE_FA_NAME = "name"
const val BUNDLE_FA_TIME_START = "start"
const val BUNDLE_FA_TIME_END = "end"
const val BUNDLE_FA_STATUS = "status"
const val BUNDLE_FA_ORDER_TYPE = "orderType"

const val BUNDLE_PFA_PRO_SUPCUSTOMER_ID = "productSubCustomerId"
const val BUNDLE_PFA_PROSUPCUSTOMER_NAME = "productSubCustomerName"

const val BUNDLE_DSFA_PROV_ORDER_NO = "provOrderNo"
const val BUNDLE_DSFA_SUPPLIER = "supplier"
const val BUNDLE_DSFA_SUPPLIER_NAME = "supplierName"
const val BUNDLE_DSFA_SUB_CUSTOMER = "subCustomer"
const val BUNDLE_DSFA_SUB_CUSTOMER_NAME = "subCustomerName"
/**
 * Same "code" key as BUNDLE_FA_CODE.
 */
const val BUNDLE_DSFA_CODE = "code"

/**
 * Request codes must stay distinct to route results.
 */
const val DS_REQUEST_CODE_SUBCUSTOMER_PROVIDER = 2
const val DS_REQUEST_CODE_SUBCUSTOMER = 1
const val DS_REQUEST_CODE_SUPPLIER = 0
