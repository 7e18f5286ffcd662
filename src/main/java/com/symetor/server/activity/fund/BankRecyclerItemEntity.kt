/*
 * One bank-list row: type selects the delegate that renders it, and any carries its payload, such
 * as a BankBean.
 */
package com.symetor.server.activity.fund

data class BankRecyclerItemEntity(val type: Int,
                                  var drawableId: Int = -1,
                                  val name: String = "",
                                  var isRefresh: Boolean = true,
                                  var any: Any? = null)
