package com.velvevo.ccb.server

/**
 * Every field is a non-null constructor property, so the generated equals, hashCode and copy cover
 * all of them. Amounts and quantities are held as String, so sums or comparisons need parsing
 * first ("10" sorts before "9" as text); status alone is numeric.
 */
data class OrderListBean (
        val code:String,        //订单编码
        val totalQty:String,    //订单商品总数
        val imgUrls:List<String>,   //订单商品图片缩略图地址
        val totalAmount:String, //订单商品总金额
        val taotalPayAmount:String, //订单商品总支付金额
        val totalSupplyTaxAmount:String,    //商家给渠道的结算金额
        val createTime:String,  //创建时间（下单）
        val sendTime:String,    //发送时间（发起提报）
        val statusName:String,  //订单状态名称 0 未提报  1 待审核  2 已审核 3审核不通过  4 驳回
        val id:String,  //订单ID
        val createEmpName:String,   //创建人（下单）
        val memberLevel:String, //会员等级
        val status:Int, //订单状态
        val subCustomerName:String, //子客户名称
        val supplierId:String,  //品牌商分店ID
        val orderId:String, //订单ID
        val deptType:String,    //部门存在  空  分公司  服务中心  营销中心
        val viewTime:String,    //浏览时间
        val supplierStatus:String,  //品牌商分店 0 禁用  1  启用
        val orderCode:String,   //订单编码
        val impAmountSum:String,    //实际支付金额
        val couponQty:String,   //优惠券数量
        val giftQty:String, //赠品数量
        val approveStatus:String,   //审核状态
        val supplierName:String,    //品牌商分店名称
        val approveUserName:String, //审核人
        val brandName:String,   //品牌名称
        val brandDescription:String,    //品牌简称
        val brandId:String, //品牌id
        val createUserName:String,  //客户审批
        val approveTime:String,     //审批时间
        val approveOption:String    //审批意见
) {

}
