/*
 * Intent extra keys read by ShareBenefitDetailActivity, and the "from" value it puts in the bundle
 * when opening an order detail page.
 */
@file:JvmName("ShareBenefitDetailActivityKt")

package com.symetor.server.activity.customer

/**
 * 分润列表传入服务费明细页的参数：日期
 */
const val BUNDLE_SHARE_BENEFIT_DATE ="share_benefit_date"

/**
 * 分润列表传入服务费明细页的参数：总金额
 */
const val BUNDLE_SHARE_BENEFIT_TOTAL ="share_benefit_total"

/**
 * 分润列表传入服务费明细页的参数：类型
 */
const val BUNDLE_SHARE_BENEFIT_TYPE ="share_benefit_type"


const val ACTIVITY_FROM_SHARE_BENEFIT_DETAIL = "ShareBenefitDetailActivity"
