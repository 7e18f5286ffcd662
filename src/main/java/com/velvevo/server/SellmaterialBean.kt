package com.velvevo.server

/**
 * @描述 是否置顶，是否已上架
 */
data class SellmaterialBean(
        val mainImgUrl:String,//首图
        val description:String,
        val noticeMaterialImgs: List<String>,
        val title: String,
        val materialType:String,

        val id: String,
        val putTop: String,
        val createEmpId: String,
        val sourceLink: String,
        val published: String,
        val readCount: Int,//浏览次数
        val content: String,
        val createTime: String
)
