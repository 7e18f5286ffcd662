package com.symetor.server.activity.customer

/**
 * 所得货款-列表-类型
 * */
const val BUNDLE_PFGOODS_TYPE = "pfgoods_type"
