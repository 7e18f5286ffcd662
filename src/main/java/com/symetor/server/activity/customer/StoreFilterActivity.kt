package com.symetor.server.activity.customer

/**
 * These are bundle extra keys. The values must match the keys the receiving screen reads, so
 * renaming a string breaks the hand-off.
 */
const val BUNDLE_FA_PROVIDER_USER_ID: String = "productSubCustomerId"
const val BUNDLE_FA_AREA_ID: String = "subCustomerAreaId"
const val BUNDLE_FA_NAME: String = "name"
const val BUNDLE_FA_TIME_START: String = "start"
const val BUNDLE_FA_TIME_END: String = "end"


const val BUNDLE_PFA_CATEGORY_ID: String = "subCustomerCategoryId" //客户分类ID
const val BUNDLE_PFA_PROSUPCUSTOMER_NAME: String = "productSubCustomerName"
const val BUNDLE_PFA_CATEGORY: String = "subCustomerCategory"
const val BUNDLE_PFA_AREA_NAME: String = "subCustomerAreaName"
const val BUNDLE_PFA_MEMBER_LEVEL: String = "memberLevel"

const val BUNDLE_PFA_IS_SELECT_ALL: String = "isCanSelectAll"
