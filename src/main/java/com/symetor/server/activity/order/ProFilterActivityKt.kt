/*
 * Holds shared constants for the product filter screen. The string keys carry names, ids or codes,
 * a start and end time, a condition and a switch in intent extras. The request codes tell picker
 * results apart. The ACTIVITY_FROM values name the screen that started a flow.
 */
package com.symetor.server.activity.order

const val BUNDLE_PFA_PRO_PROPERTY_ID = "productPropertyId"

const val BUNDLE_PFA_PRO_CATEGORY_NAME = "productCategoryName"
const val BUNDLE_PFA_PRO_BRAND_NAME = "productBrandName"
const val BUNDLE_PFA_PRO_SUPPLIER_NAME = "productSupplierName"
const val BUNDLE_PFA_PRO_DISTDC_NAME = "productDcName"
const val BUNDLE_PFA_PRO_PROPERTY_NAME = "productPropertyName"

const val BUNDLE_PFA_PRO_CONDITION = "productCondition"

const val BUNDLE_PFA_PRO_CATEGORY_CODE = "productCategoryCode"
const val BUNDLE_PFA_PRO_BRAND_ID = "productBrandId"
const val BUNDLE_PFA_PRO_SUPPLIER_ID = "productSupplierId"
const val BUNDLE_PFA_PRO_DISTDC_ID = "productDcId"
const val BUNDLE_PFA_PRO_TIME_START = "start"
const val BUNDLE_PFA_PRO_TIME_END = "end"
const val BUNDLE_PFA_PRO_SWITCH = "switch"

/**
 * The three codes are distinct, so a returned result can be matched to the category, brand or
 * supplier picker.
 */
const val PFA_REQUEST_CODE_CATEGORY = 0
const val PFA_REQUEST_CODE_BRAND = 1
const val PFA_REQUEST_CODE_SUPPLIER = 2

/**
 * Each value is a screen's class name used as a tag, so callers and receiver must use the same
 * string.
 */
const val ACTIVITY_FROM_DIRECT_PRODUCT = "DirectProListActivity"
const val ACTIVITY_FROM_SUPPLIER_PRODUCT = "SupplierProListActivity"
const val ACTIVITY_FROM_TYPE_FRAGMENT = "TypeFragment"
const val ACTIVITY_FROM_PROMOTE_PRODUCT = "HotPromoteListActivity"
const val ACTIVITY_FROM_COLLECT_LIST = "CollectListActivity"
const val ACTIVITY_FROM_PRO_LIST = "NewProListActivity"
