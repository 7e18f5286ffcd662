/*
 * Callback receiving the entered quantity, tax price and real price as strings.
 */
package com.symetor.server.util

fun interface InputBatchClickListener {
    fun onClick(qty:String, taxPrice:String, realPrice:String)
}
