/*
 * Name and id pair; as a data class, its equality and hashing use both fields.
 */
package com.velvevo.ccb.server

data class CustomerUserBean(val name :String, val id:String)
