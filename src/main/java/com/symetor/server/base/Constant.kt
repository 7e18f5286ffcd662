/*
 * Defines the client's request addresses and a few string keys as compile-time constants. Almost
 * every endpoint is the shared Net.HEAD prefix joined to a relative service path, so changing that
 * one prefix moves all of them together. Because each is a const val, Net.HEAD must itself be a
 * compile-time constant, and each joined string is inlined into every caller at build time. A few
 * values are absolute addresses or plain keys that ignore Net.HEAD. Paths differ on whether they
 * end with a slash, so any caller appending an id or segment has to check the specific constant.
 */
package com.symetor.server.base

/**
 * Ends with a slash, like most user/ paths here, so a segment a caller appends becomes a new path
 * level.
 */
const val LOGIN = Net.HEAD + "user/login/"

/**
 * 获取登录验证码
 */
const val LOGIN_MSG_CODE = Net.HEAD + "user/sendPhoneCode/"

/**
 * 用户登出
 */
const val LOGIN_OUT = Net.HEAD + "user/logOut/"


//===================================================
/**
 * 首页模块url
 */

/**
 * 版本升级
 */
const val UPDATE = Net.HEAD + "user/version/"
/**
 * Shares the Net.HEAD prefix with the API calls, so changing that prefix moves these pages along
 * with them.
 */
const val WEBVIEW_URL = Net.HEAD + "question/"
//===================================================
/**
 * 我的模块url
 */

/**
 * 获取采购商列表
 */
const val SELECT_DEPT = Net.HEAD + "user/selectSupplier/"

//===================================================
/**
 * 订单
 */
const val ORDER_TRACE = Net.HEAD + "order/trace/"
/**
 * Unlike ORDER_TRACE above, this has no trailing slash, so text appended to it joins directly onto
 * "trace".
 */
const val SUPPLIER_TRACE = Net.HEAD + "order/supplier/trace"

//===================================================
/**
 * 底部item
 */
const val WEBVIEW_PRIVACY_POLICY = "http://mall.shop.example/privacy_shop/privacy_shop.html"

//===================================================
/**
 * 消息模块
 */
const val NOTICE_LING = Net.HEAD + "notice/noticeList/"
/**
 * The three notice paths below all sit under "notice/" and each ends with a slash.
 */
const val NOTICE_WHEEL_PLATING_LING = Net.HEAD + "notice/wheelPlatingList/"
const val NOTICE_DETAIL = Net.HEAD + "notice/noticeDetail/"
const val NOTICE_SET_ALL_READ = Net.HEAD + "notice/setAllRead/"

/** HTML详情页前缀 */
const val NOTICE_HTML_DETAIL_DEBUG = "http://203.0.113.10:6015/home?"
/**
 * Like the debug prefix above, it ends in "?", so a query string is appended straight after it;
 * which of the two prefixes is used is not decided in this file.
 */
const val NOTICE_HTML_DETAIL_RELEASE = "http://cms.shop.example/home?"

//===================================================
/**
 * 更改成功，通知减库存
 */
const val NOTIFY_CHANGE_STORE = "change_store"
/**
 * 更改成功，通知减库存
 */
const val NOTIFY_CHANGE_STORE_OTHER = "change_store_other"

/**
 * Its value equals its own name, while the two change_store keys above use lowercase values; the
 * three values must stay distinct for code comparing them to tell the notifications apart.
 */
const val NOTIFY_CHANGE_ORDER_MY_LIST = "NOTIFY_CHANGE_ORDER_MY_LIST"

/**
 * 授权供应商用户
 */
const val PROVIDER_AUTH_USERS = Net.HEAD + "select/authProviderUsers/"
/**
 * Differs from PROVIDER_AUTH_USERS only by the "auth" in its last segment; both sit under select/.
 */
const val PROVIDER_USERS = Net.HEAD + "select/providerUsers/"
/**
 * 采购商品批次商品批量禁用/开启/批量删除
 */
const val PRO_BATCH_UPDATE = Net.HEAD + "product/batchUpdate"

/*****************************************  地址管理  ***********************************************/
/**
 * 地址列表
 */
const val ADDRESS_LIST = Net.HEAD + "receiveAddress/list"
/**
 * 添加地址接口
 */
const val ADDRESS_ADD = Net.HEAD + "receiveAddress/add/"
/**
 * 获取地址
 */ 
const val ADDRESS_INFO = Net.HEAD + "receiveAddress/detail/"
/**
 * 修改地址
 */
const val ADDRESS_SAVE = Net.HEAD + "receiveAddress/update/"
/**
 * 删除地址
 */
const val ADDRESS_DELET = Net.HEAD + "receiveAddress/delete/"

/*****************************************  品牌资质审核  ***********************************************/
/**
 * 品牌资质初始添加
 */
const val BRAND_APPROVE = Net.HEAD + "brandRestriction/approve/"
/**
 * 品牌资质修改添加
 */
const val BRAND_APPROVE_CHANGE = Net.HEAD + "brandRestriction/approveChange/"
/**
 * 品牌资质列表
 */
const val BRAND_LIST = Net.HEAD + "brandRestriction/list/"
/**
 * The sub-customer category paths are inconsistent about the trailing slash: update and add end
 * with one, but detail and list do not.
 */
const val SELECT_SUB_CUSTOMER_CATEGORY_LIST = Net.HEAD + "select/subCustomerCategoryList/"
const val SUB_CUSTOMER_CATEGORY_UPDATE = Net.HEAD + "subCustomerCategory/update/"
const val SUB_CUSTOMER_CATEGORY_ADD = Net.HEAD + "subCustomerCategory/add/"
const val SUB_CUSTOMER_CATEGORY_DETAIL = Net.HEAD + "subCustomerCategory/detail"
const val SUB_CUSTOMER_CATEGORY_LIST = Net.HEAD + "subCustomerCategory/list"
/**
 * This is the same string as SUPPLIER_MANAGER_LIST below, so both names reach one endpoint.
 */
const val CUSTOMER_LIST = Net.HEAD + "customerManager/list/"
const val CUTOMER_SUB_LIST = Net.HEAD + "customerManager/storeList/"//供应商: 门店列表

const val CUSTOMER_USER_ADD = Net.HEAD + "customerManager/addUser/"//供应商管理者：添加用户
const val CUSTOMER_USER_UPDATE = Net.HEAD + "customerManager/update/"//供应商管理者：添用户信息
const val CUSTOMER_USER_LIST = Net.HEAD + "customerManager/customerUsers/"//供应商管理者：员工列表
const val CUSTOMER_MANAGER_DETAIL = Net.HEAD + "customerManager/userDetail/"//供应商管理者：员工详情

const val CUSTOMER_MANAGER_ADD = Net.HEAD + "customerManager/add/"//采购管理者：添加采购商门店
/**
 * This is the same path as CUSTOMER_USER_UPDATE, so requests made through either name go to one
 * endpoint.
 */
const val CUSTOMER_MANAGER_UPDATE = Net.HEAD + "customerManager/update/"//采购管理者：修改采购商门店
const val CUSTOMER_DETAIL = Net.HEAD + "customerManager/subDetail/"//采购管理者：查看采购商门店详情

const val CUSTOMER_STORE_ADD = Net.HEAD + "customerManager/addStore/"//采购管理者：新增门店
const val CUSTOMER_STORE_UPDATE = Net.HEAD + "customerManager/updateSub/"//采购管理者：修改门店

const val SUPPLIER_MANAGER_LIST = Net.HEAD + "customerManager/list/"//采购管理者：供应商列表
const val CUSTOMER_SUPPLIER_ADD = Net.HEAD + "customerManager/addSub/"//采购管理者：添加供应商
const val CUSTOMER_SUPPLIER_UPDATE = Net.HEAD + "customerManager/updateSubCustomer/"//采购管理者：编辑供应商
/**
 * This is the same path as CUSTOMER_DETAIL, so the supplier detail and the store detail share one
 * endpoint.
 */
const val CUSTOMER_SUB_DETAIL = Net.HEAD + "customerManager/subDetail/"//采购管理者：查看供应商详情
/**
 * Sits under user/ rather than customerManager/ like the entries around it.
 */
const val CUSTOMER_SUPPLIER_DETAIL = Net.HEAD + "user/detail/"//我的供应商：分配供应商角色

const val SUPPLIER_ORDER_LIST = Net.HEAD + "order/supplierOrderList/"
const val SUPPLIER_DIRECT_ORDER_DETAIL = Net.HEAD + "order/supplierOrderDetail/"

const val MY_SUPPLIER_LIST = Net.HEAD + "supplier/list/"//供应商的供应商列表
const val SUB_ORDER_DETAIL = Net.HEAD + "order/soDcSubOrderDetail/"//分销子订单详情


/** 获取银行卡类型 */
const val GET_BANK_TYPE = Net.HEAD + "distaccount/getbanktype"
/** 发送验证码 */
const val GET_MSG_CODE = Net.HEAD + "distaccount/sendverificationcode"
/*****************************************  提现  ******************************************************/
const val CRASH_QUERY_BALANCE = Net.HEAD + "cashOut/queryBalance"//提现：查询余额
const val CRASH_BANK_LIST = Net.HEAD + "cashOut/bankCardList"//提现：查销户的送银行卡列表
const val CRASH_WITH_DRAW = Net.HEAD + "cashOut/withdraw"//提现：申请提现
const val CHECK_STATUS = Net.HEAD + "cashOut/checkstatus"//分销商：获取审核状态

const val CRASH_OUT_LIST = Net.HEAD + "cashOut/cashOutList"//提现：提现记录列表
/**
 * This is nested two levels below cashOut/ and has no trailing slash, unlike the password check
 * further down.
 */
const val SIGN_CONTRACT_AGREE_STATUS = Net.HEAD + "cashOut/check/agreementStatus"//分销商：获取是否签订协议状态

const val SIGN_CONTRACT = Net.HEAD + "distaccount/signContract"//分销商：签约协议

/**
 * Lives under user/, while the matching password check below is under cashOut/; both end with a
 * slash.
 */
const val UPDATE_CRASH_PWD = Net.HEAD + "user/updateCashOutPwd/"//分销商：修改提现密码
const val CONFIRM_CRASH_PWD = Net.HEAD + "cashOut/checkpwd/"//分销商：确认提现密码



/**
 * 采购商品
 */
const val PRO_SELLER_SUBCUSTOMER_LIST = Net.HEAD + "select/seller/subcustomerList"//销售商品：可用采购商接口
/**
 * This is the same string as SUB_CUSTOMER_LIST_SELECT; the seller variant above adds "seller/" and
 * drops the trailing slash.
 */
const val PRO_SUBCUSTOMER_LIST = Net.HEAD + "select/subcustomerList/"//采购商品：可用采购商接口
const val PRO_SUPPLIER_LIST = Net.HEAD + "select/customerSupplierList/"//采购商品：可用供应商接口
const val SUB_CUSTOMER_LIST_SELECT = Net.HEAD + "select/subcustomerList/"//选择采购商列表
const val CUSTOMER_SELECT = Net.HEAD + "select/customers/"//选择客户列表

const val SHARE_BENEFIT_LIST = Net.HEAD + "settle/divideProfits/"//我的供应商：分润列表
const val SHARE_BENEFIT_DETAIL = Net.HEAD + "settle/divideProfitsDetails/"//我的供应商：分润列表详情

const val PAYMENT_FOR_GOODS_LIST = Net.HEAD + "settle/list/"//我的供应商：货款列表
const val PAYMENT_FOR_GOODS_DETAIL = Net.HEAD + "settle/details/"//我的供应商：货款详情
const val ORDER_APPROVE_RETURN = Net.HEAD + "order/approve/return/"//退货审核
/**
 * Shares the order/approve/ prefix with ORDER_APPROVE_RETURN and differs only in the final
 * segment.
 */
const val ORDER_APPROVE_ADOPT = Net.HEAD + "order/approve/adopt/"//退货审核
const val ORDER_APPROVE_CONFIRM = Net.HEAD + "order/confirm/"//退货验货
/**
 * This path and the next have no trailing slash, unlike the other order/approve/ entries.
 */
const val ORDER_APPROVE_AFTER_RETURN = Net.HEAD + "order/approve/approveReturned"//售后审批
const val ORDER_APPROVE_CONFIRM_RETURN = Net.HEAD + "order/approve/confirmReturned"//售后验货

/*****************************************  供应商  ***********************************************/
const val ORDER_LIST = Net.HEAD + "order/list/"//订单列表
/**
 * Sits under select/ even though it is listed with the order endpoints.
 */
const val TRANSPORT_LIST = Net.HEAD + "select/logistics/"//选择物流列表
const val ORDER_ACCEPT = Net.HEAD + "order/orderAccept/"//供应商接单
const val ORDER_DETAIL_INFO = Net.HEAD + "order/detailCount/"//订单详情统计
const val ORDER_DETAIL_MARKS = Net.HEAD + "order/orderMarks/"//供应商获取备注是否修改
const val DC_ORDER_LIST = Net.HEAD + "order/listDcOrders/"//供应商分销商重新生成的分销子订单
const val DIRECT_ORDER_PRO_LIST = Net.HEAD + "order/detailProducts/"//获取订单商品列表
const val TRANSPORT_ORDER_COMFIRM = Net.HEAD + "order/orderCheckout/"//供应商确认发货
const val ORDER_WITH_DRAWAL = Net.HEAD + "order/orderWithdrawal/"//取消订单
const val TRANSPORT_ORDER_INFOP = Net.HEAD + "order/orderDeliveryInfo/"//订单物流更新
const val DIRECT_ORDER_DETAIL = Net.HEAD + "order/detail/"//供应商订单详情
const val PRO_DC_ORDER_DETAIL = Net.HEAD + "order/detailDcOrder/"//平台商订单详情
const val PRO_DC_ORDER_DETAILS = Net.HEAD + "order/detailDcOrderProducts/"//平台商订单详情
/*****************************************  商品  ***********************************************/
const val STORE_LIST = Net.HEAD + "user/supplierList/"//供应商门店列表
/**
 * The tree/ prefix is shared with PRO_PROVINCE_AREA and PRO_CATEGORY.
 */
const val PRO_PROVINCE = Net.HEAD + "tree/region/"//商品：省市区地址
const val PRO_PROVINCE_AREA = Net.HEAD + "tree/area/"//商品：商圈地址
const val PRO_PROPERTY_LIST = Net.HEAD + "select/productPropertyList/"//商品：获取产品属性详情
/**
 * The product/ paths here and PRO_BATCH_EDIT have no trailing slash, unlike the select/ and tree/
 * entries.
 */
const val PRO_LIST = Net.HEAD + "product/list"//商品：产品列表接口（根据过滤搜索条件）
const val PRO_DETAIL = Net.HEAD + "product/detail"//商品：产品详情
const val PRO_DETAIL_COUNT = Net.HEAD + "product/detailCount"//商品：产品信息统计
const val PRO_BRAND_LIST = Net.HEAD + "select/brandList/"//商品：品牌列表
const val PRO_CATEGORY = Net.HEAD + "tree/productCategory/"//商品：商品分类
const val PRO_BATCH_EDIT = Net.HEAD + "product/update"//商品：批量上架,批量修改产品信息版本
const val PRO_RECOMMEND_LIST = Net.HEAD + "product/hotProducts/"//商品：爆款产品列表
const val PRO_RECOMMEND_SORT = Net.HEAD + "product/updateSortHotProduct/"//商品：修改爆款产品排序
const val PRO_RECOMMEND_UPDATE = Net.HEAD + "product/updateHotProduct/"//商品：爆款产品修改(爆款下架)

/**
 * An image-processing query suffix for Alibaba Cloud OSS; lfit mode scales proportionally to fit
 * width 820. For example, a 1640 by 1000 image comes back as 820 by 500. Because it starts with
 * "?", it only fits an image URL that has no query string yet.
 */
const val IMG_ZIP = "?x-oss-process=image/resize,m_lfit,w_820"//图片大于820变成820
/*****************************************  个人信息绑定 ***********************************************/
/**
 * 绑定手机
 */
const val BIND_PHONE = Net.HEAD + "distaccount/bindphone"
/**
 * The rebind and unbind paths are the bind path with "update/" or "un/" inserted before
 * "bindphone".
 */
const val RE_BIND_PHONE = Net.HEAD + "distaccount/update/bindphone"
const val UN_BIND_PHONE = Net.HEAD + "distaccount/un/bindphone"
/**
 * 分销商绑定银行卡
 */
const val GET_DISTACCOUNT = Net.HEAD + "distaccount/list/info"
/**
 * GET_DISTACCOUNT is this path plus "/info".
 */
const val GET_DISTAC_LIST = Net.HEAD + "distaccount/list"
const val BIND_BANK_CARD = Net.HEAD + "distaccount/bindbankcard"
const val CONFIRM_BIND_BANK_CARD = Net.HEAD + "distaccount/confirmBindBankCard"

/**
 * 用户管理
 */

const val UPDATE_PWD = Net.HEAD + "user/updatePassword/"
/**
 * User add and list share the user/ prefix with UPDATE_PWD, while the two role lists below sit
 * under select/.
 */
const val SCB_USER_ADD = Net.HEAD + "user/add/"
const val SCB_USER_LIST = Net.HEAD + "user/list/"
const val SCB_ROLES_SELECT = Net.HEAD + "select/scbRoles/"
const val CB_ROLES_SELECT = Net.HEAD + "select/ccbRoles/"
/**
 * 页面跳转常量
 */
const val ACTIVITY_FROM = "from"//页面跳转常量从哪来
