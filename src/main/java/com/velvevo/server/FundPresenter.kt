package com.velvevo.server

/**
 * The value is the constant's own name, so anything matching on it compares this exact string.
 */
const val NOTIFY_BIND_PHONE = "NOTIFY_BIND_PHONE"
