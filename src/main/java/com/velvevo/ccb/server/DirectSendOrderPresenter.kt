package com.velvevo.ccb.server

/**
 * Senders and receivers should both use this constant so their keys always match.
 */
const val NOTIFY_REFRESH_MAIN_ORDER = "NOTIFY_REFRESH_MAIN_ORDER"
