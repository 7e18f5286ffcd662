package com.velvevo.server

/**
 * @param legalPhone 法人手机号（显示的）
 * @param legalName 法人姓名（显示的）
 * @param status 审核状态
 * @param privacylegalPhone 法人手机号（脱敏的）
 * @param privacyPhone 手机号（脱敏的）
 * @param parentBankName 上级银行
 * @param companyName 公司名称（显示的）
 */
data class MemberBean(
    val legalName: String,
    val legalPhone: String,
    val companyName: String,
    val status: String,
    val phone: String,
    val parentBankName: String,
    val privacyPhone: String,
    val privacylegalPhone: String
)
