package com.velvevo.erp.ccb

//二级分类
data class SecCategoryBean(
    val imgUrl: String,
    val name: String,
    val id: String)
