/*
 * Bundle keys for the address edit page and the event type that reloads the address list.
 */
@file:JvmName("AddressListActivityKt")

package com.symetor.server.activity.address

const val BUNDLE_ADDRESS_ADDRESS_ID: String = "id"//地址id

const val BUNDLE_ADDRESS_SUBCUSTOMER_ID: String = "subCustomerId"//分销商id

const val BUNDLE_ADDRESS_IS_SELECT:String = "isSelect"//是否是选中的地址

const val NOTIFY_CHANGE_ADDRESS_LIST:String = "change_address_list"//地址列表更新
