/*
 * Holds one delivery address, with every field, the default flag included, kept as a string.
 */
package com.velvevo.ccb.server

data class AddressBean(
    val receiveRegionId: String,
    val isDefault: String,
    val receiveMobilePhone: String,
    val receiver: String,
    val receiveRegionName: String,
    val receiveAddress: String,
    val fullAddress: String,
    val receiveTelePhone: String,
    val id: String
)
