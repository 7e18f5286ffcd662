/*
 * Immutable Gson model of one top-level training category: its coursewares and its second-level
 * categories.
 */
package com.velvevo.erp.ccb

data class TrainBean(
        val parentName: String,
        val parentImgURL: String,
        val coursewareList: List<CourseBean>,
        val parentId: String,
        val secondLevelCategoryList: List<SecCategoryBean>
)
