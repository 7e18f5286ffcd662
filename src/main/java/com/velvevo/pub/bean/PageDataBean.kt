/*
 * Carries one page of list items plus its paging position, bounds and totals.
 */
package com.velvevo.pub.bean

data class PageDataBean<T>(
    val pageIndex:Int,
    val prePage:Boolean,
    val totalPage:Int,
    val nextPage:Boolean,
    val start:Int,
    val pageSize:Int,
    val end:Int,
    val list:List<T>,
    val dataCount:Int

)
