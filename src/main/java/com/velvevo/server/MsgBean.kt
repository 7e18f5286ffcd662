package com.velvevo.server

/**
 * With these defaults, a message missing those fields counts as read, not pinned and published;
 * "0" means published here.
 */
data class MsgBean(
        var type: Int = 2,
        var id: String = "",
        var readStatus: String = "1",//阅读状态 0未读1已读
        val putTop:String ="0",// 	置顶状态 0：未置顶 1：置顶
        val createTime: String ="",//创建时间
        val published: String ="0",//发布状态 0：发布，1：取消发布
        val createEmpId: Int =0,//创建人id
        val readCount:Int =0,//阅读人数
        val title: String="",//标题
        val sourceLink: String="",//来源链接
        val description: String="",//描述
        val content:String="",//内容
        val shareStyle: String="",//1-分享图片，2-分享文本，3-分享图文
        val materialType: String="",//素材类型，1-长截屏，2-单页面截屏
        val longImageUrl: String=""
)
