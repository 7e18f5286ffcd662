/*
 * Fills a detail panel with a courseware's names, category, length, size, date and description.
 * initResume writes straight into the layout's views, so it must run after onCreateView has
 * inflated the layout.
 */
package com.belteno.ccb.train

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvevo.erp.ccb.CoursewareBean
import com.velvevo.pub.VelveVoFragment
import com.symetor.server.R
import kotlinx.android.synthetic.main.fragment_tc_resume.*

class TCResumeFragment : VelveVoFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tc_resume, null)
    }

    // The two names fill the header lines, and every other field comes from coursewareBean.
    fun initResume(parentName:String,coursewareName:String,coursewareBean: CoursewareBean){
        parent_course_name.text = parentName
        current_course_name.text = coursewareName

        courseware_name.text = coursewareBean.coursewareName
        courseware_type.text = coursewareBean.categoryName
        // An empty length clears the field, rather than showing a bare unit suffix.
        if(coursewareBean.timeLength.isNotEmpty()){
            courseware_time.text = "${coursewareBean.timeLength} (分钟)"
        }else{
            courseware_time.text = ""
        }
        // The size unit is always appended, even when fileSize is empty.
        courseware_size.text = "${coursewareBean.fileSize} (M)"
        make_date.text = coursewareBean.makeDate
        courseware_describe.text = coursewareBean.description
    }
}
