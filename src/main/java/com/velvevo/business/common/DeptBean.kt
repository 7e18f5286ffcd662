package com.velvevo.business.common

/**
 * 类功能描述：选择部门实体类
 */
data class DeptBean(val code: String, val name: String, val id: String)
