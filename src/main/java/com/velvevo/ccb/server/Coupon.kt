/*
 * Holds one coupon's values, mostly strings, plus a nested list of CouponBean entries, with no
 * methods beyond those a data class generates.
 */
package com.velvevo.ccb.server

/**
 * As a data class, equals and hashCode use every property here, including the mutable useStatus,
 * selected, isClick and isGain, so changing one after insertion into a hash-based set or map
 * changes its hash.
 */
data class Coupon(
        val amount: String,
        val code: String,
        val franchiseeCode: String,
        val endDate: String,
        val useStatusName: String,
        val franchiseeName: String,
        val description: String,
        val categoryName: String,
        val useOrderCode: String,
        var useStatus: Int,
        val useNote: String,
        val begDate: String,
        val useRange: String,
        val faceValue: String,
        val qty: Int,
        val useTime: String,
        val id: String,
        val createEmpName: String,
        var selected: String,
        val num: Int,
        val limitNum: Int,
        val timeValue: Int,
        val posterId: String,
        val couponThreshold: Double,
        val giveAwayType: Int,
        val isOverlappingCoupons: Boolean,
        val stock: Int,
        var isClick:Boolean,
        var isGain:Boolean,
        val status: String,
        val value: String,
        val productGroupId:String,
        val categoryId:String,
        val couponlist: List<CouponBean>)
