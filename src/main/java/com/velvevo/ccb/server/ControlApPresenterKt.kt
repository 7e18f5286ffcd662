/*
 * Broadcast key sent after an approval submission succeeds.
 */
package com.velvevo.ccb.server

const val NOTIFY_ADD_APPLY_JOIN = "NOTIFY_ADD_APPLY_JOIN"
