package com.velvevo.erp.ccb

//相关课程 多条
data class CourseBean(
    val imgUrl: String,
    val id: String,
    val name: String,
    val timeLength: String,
    val type: String
)
