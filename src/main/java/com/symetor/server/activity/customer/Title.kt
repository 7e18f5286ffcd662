/*
 * Holds one tab: selection flag, label, and the orderStatus it sends.
 */
package com.symetor.server.activity.customer

data class Title(var isSelect: Boolean, val text: String, val orderStatus: String)
