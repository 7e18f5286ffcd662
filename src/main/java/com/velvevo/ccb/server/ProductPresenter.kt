package com.velvevo.ccb.server

// 通知：批量上架
const val NOTIFY_PRO_BATCH_UP = "NOTIFY_PRO_BATCH_UP"

// 通知：批量下架
const val NOTIFY_PRO_BATCH_DOWN_SALE_OUT = "NOTIFY_PRO_BATCH_DOWN_SALE_OUT"

// 通知：批量下架
const val NOTIFY_PRO_BATCH_DOWN = "NOTIFY_PRO_BATCH_DOWN"

/**
 * Notification: edit; each value repeats its constant name.
 */
const val NOTIFY_PRO_EDIT_SALEING = "NOTIFY_PRO_EDIT_SALEING"
const val NOTIFY_PRO_EDIT_SALE_OUT = "NOTIFY_PRO_EDIT_SALE_OUT"

/**
 * Preference keys; the string values differ from the constant names.
 */
const val SP_BATCH_SELL_OUT_NUM = "sellOutCount"
const val SP_BATCH_UNDER_NUM = "underCount"
const val SP_BATCH_SALING_NUM = "salingCount"
