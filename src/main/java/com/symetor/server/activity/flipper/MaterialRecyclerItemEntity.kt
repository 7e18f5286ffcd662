/*
 * Pairs a material bean with the type that picks its row delegate.
 */
package com.symetor.server.activity.flipper

import com.velvevo.server.SellmaterialBean

public data class MaterialRecyclerItemEntity(val type: Int, val data: SellmaterialBean)
