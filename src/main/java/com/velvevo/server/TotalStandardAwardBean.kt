/*
 * Pairs a paged list of per-order standard award entries with an overall total string.
 */
package com.velvevo.server

import com.velvevo.pub.bean.PageDataBean

data class TotalStandardAwardBean(val data: PageDataBean<StandardAwardByOrderBean>,
                                  /*标准奖金合计*/
                                  val totalStandardAmount:String)
