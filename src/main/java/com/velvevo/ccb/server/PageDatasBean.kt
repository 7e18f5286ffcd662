/*
 * Holds one page of T items with its paging position, prev/next flags, counts and a
 * BalanceInfoBean.
 */
package com.velvevo.ccb.server

data class PageDatasBean<T>(
    val pageIndex: Int,
    val prePage: Boolean,
    val totalPage: Int,
    val nextPage: Boolean,
    val start: Int,
    val pageSize: Int,
    val end: Int,
    val balanceInfo: BalanceInfoBean,
    val list: List<T>,
    val dataCount: Int
)
