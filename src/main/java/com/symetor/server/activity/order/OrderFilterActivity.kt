package com.symetor.server.activity.order

/**
 * 订单筛选界面
 */

/**
 * 供应商 请求码
 */
const val DS_REQUEST_CODE_SUPPLIER = 0

/**
 * 供货客户 请求码
 */
const val DS_REQUEST_CODE_SUBCUSTOMER = 1

/**
 * 供货客户供货商品 请求码
 */
const val DS_REQUEST_CODE_SUBCUSTOMER_PROVIDER = 2

/**
 * IS_FROM
 */
const val BUNDLE_IS_FROM = "isFrom"

//<editor-fold desc="ORDER_LIST_FILTER 订单筛选相关">

/**
 * 客户名称
 */
const val BUNDLE_FA_NAME = "name"

/**
 * 配送编号
 */
const val BUNDLE_FA_CODE = "code"

/**
 * 订单类型
 */
const val BUNDLE_FA_ORDER_TYPE = "orderType"

/**
 * 开始时间
 */
const val BUNDLE_FA_TIME_START = "start"

/**
 * 结束时间
 */
const val BUNDLE_FA_TIME_END = "end"

/**
 * 订单状态
 */
const val BUNDLE_FA_STATUS = "status"

/**
 * 供货人 ID
 */
const val BUNDLE_FA_PROVIDER_USER_ID = "providerUserId"

/**
 * 供货人 姓名
 */
const val BUNDLE_FA_PROVIDER_USER_NAME = "providerUserName"

//</editor-fold>

//<editor-fold desc="ORDER_LIST_ALL_FILTER 全部订单筛选相关">

/**
 * 供应商
 */
const val BUNDLE_DSFA_SUPPLIER = "supplier"

/**
 * 供应商 名称
 */
const val BUNDLE_DSFA_SUPPLIER_NAME = "supplierName"

/**
 * 供货客户
 */
const val BUNDLE_DSFA_SUB_CUSTOMER = "subCustomer"

/**
 * 供货客户 名称
 */
const val BUNDLE_DSFA_SUB_CUSTOMER_NAME = "subCustomerName"

/**
 * 配送编号
 */
const val BUNDLE_DSFA_CODE = "code"

/**
 * 供应商订单编号
 */
const val BUNDLE_DSFA_PROV_ORDER_NO = "provOrderNo"

//</editor-fold>

//<editor-fold desc="ORDER_LIST_ALL_FILTER 全部订单筛选相关">

/**
 * 供货客户
 */
const val BUNDLE_PFA_PRO_SUPCUSTOMER_ID = "productSubCustomerId"

/**
 * 供货客户 名称
 */
const val BUNDLE_PFA_PROSUPCUSTOMER_NAME = "productSubCustomerName"
//</editor-fold>
