@file:JvmName("BaseActivityKt")

package com.symetor.server.base

/** toolbar属性 **/

/**
 * 返回 + 标题
 */
const val TOOLBAR_BACK_TITLE = 0

/**
 * 返回 + 标题 + 副标题
 */
const val TOOLBAR_BACK_TITLE_TEXT = 1

/**
 * 返回 + 搜索框
 */
const val TOOLBAR_BACK_SEARCH = 2

/**
 * 返回 + 标题 + 副标题 + 搜索
 */
const val TOOLBAR_BACK_TITLE_SEARCH_TEXT = 3

/**
 * 返回 + 左标题
 */
const val TOOLBAR_BACK_LEFT_TITLE = 4

/**
 * 返回 + 左标题 + 搜索
 */
const val TOOLBAR_BACK_LEFT_TITLE_SEARCH = 5

/**
 * 返回 + 左标题 + text + 搜索
 */
const val TOOLBAR_BACK_LEFT_TITLE_SEARCH_TEXT = 6

/**
 * 返回 + 标题 + text + 搜索
 */
const val TOOLBAR_BACK_TITLE_SEARCH1_TEXT = 7
