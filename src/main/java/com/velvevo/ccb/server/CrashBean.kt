package com.velvevo.ccb.server

/**
 * isClick is the only var, and details is a mutable list. A data class puts every constructor
 * property in equals and hashCode, so changing either one changes both. An instance kept in a
 * hash-based set or map key is then no longer found. Amounts, balance, id and status are Strings,
 * though the sample shows numbers.
 */
data class CrashBean(
        /**
         * {
         "amount": 111,//提现金额
         "toTransferName": "userNo",//收款人
         "toBankName": "农业银行",//收款行
         "toBankNo": "",//收款账号
         "createName": "createName",//申请人
         "changeDirection": 0,//出账贷账
         "balance": 0,//账户余额
         "createTime": "2017-09-19 17:59:19",//申请日期
         "changeAmount": 100000000038.00,//变更金额
         "categoryName": "4",//交易分类名称
         "isClick": true,

         * "dcName": "dcName",//收款方联系人
         "details": [//提现明细列表
         ],
         "id": 1,//记录编码
         "logisticsName": "暂无",//物流信息
         "logisticsNo": "暂无",//物流信息
         "productCount": 1200,//订单商品数量
         "productImgUrl": "http://www.baidu.com/logo.png",//商品图片地址
         "requireFold": false,//false 展开，true收起
         "status": 0,//状态
         "subOrderCode": "2334545",//子订单编号
         "receiveAddress": ""//收获地址
         }
         */
        val amount: String,
        val toTransferName: String,
        val toBankName: String,
        val toBankNo: String,
        val createName: String,
        val changeDirection: String,
        val balance: String,
        val createTime: String,
        val changeAmount: String,
        val categoryName: String,
        var isClick: Boolean,
        val dcName: String,
        val details: MutableList<TDetailBean>,
        val id: String,
        val logisticsName: String,
        val logisticsNo: String,
        val productCount: Int,
        val productImgUrl: String,
        val requireFold: Boolean,
        val status: String,
        val subOrderCode: String,
        val receiveAddress: String


)
