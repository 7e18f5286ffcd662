/*
 * Callbacks the presenter calls with parsed training results. Every method has an empty default
 * body, so implementers override only the callbacks they need.
 */
package com.velvevo.erp.ccb

import com.velvevo.pub.BaseView

interface TrainView : BaseView{
    //培训列表返回
    fun trainListSuccess(list:List<TrainBean>?){}
    //广告位返回
    fun trainAdListSuccess(list:List<Ads>?){}
    //非首页分类返回
    fun trainMoreListSuccess(list:List<CourseBean>?){}
    //培训详情返回
    fun trainCoursewareDetailSuccess(coursewareBean: CoursewareBean){}
    //pdf下载成功返回
    fun trainDownloadPdfSuccess(path: String) {}
}
