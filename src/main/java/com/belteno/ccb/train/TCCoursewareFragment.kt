/*
 * Shows a list of courses in a RecyclerView and highlights the row whose id matches the current
 * courseware id. initCourseware replaces the list contents, records the current id and place code,
 * and refreshes the view. The adapter built in onActivityCreated reads those same fields each time
 * a row binds. Tapping any other row asks the hosting TrainDetailActivity to load that course.
 */
package com.belteno.ccb.train

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.erp.ccb.CourseBean
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.symetor.server.R
import kotlinx.android.synthetic.main.fragment_tc_courseware.*

class TCCoursewareFragment : VelveVoFragment() {

    // The adapter holds this same instance, and initCourseware changes it in place, so new rows
    // appear without rebuilding the adapter.
    private val list: ArrayList<CourseBean> = ArrayList()
    // Only initCourseware assigns this, so it must run before any row binds, or the read in
    // convert throws.
    private lateinit var coursewareId:String
    private lateinit var place:String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tc_courseware, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val adapter = object : CommonAdapter<CourseBean>(
                activity,
                R.layout.recycler_item_train_more,
                PUBLIC_IMAGE_LOADER,
                list
        ) {
            override fun convert(holder: ViewHolder?, t: CourseBean?, position: Int) {
                holder?.setText(R.id.name, t!!.name)

                // Recycled views keep the colours of their last row, so both branches set
                // background and text colour.
                if(coursewareId==t!!.id){
                    holder?.convertView?.setBackgroundResource(R.color.activity_background)
                    holder?.setTextColorRes(R.id.name,R.color.blue_1)
                }else{
                    holder?.convertView?.setBackgroundResource(R.color.white)
                    holder?.setTextColorRes(R.id.name,R.color.label_text)
                }

                // Rows without an image get a colour block chosen by the fragment-wide place code,
                // so all such rows share one colour.
                if(t.imgUrl.isEmpty()){
                    holder?.setImageResource(R.id.train_image,initPlace(place))
                }else{
                    holder?.initImageData(R.id.train_image,t.imgUrl)
                }

                // Only types "0" and "1" set a flag icon; other types leave the flag view
                // untouched.
                when (t.type) {
                    "0" -> {
                        holder?.setImageResource(R.id.image_type,R.drawable.train_title_flag_video)
                    }
                    "1" -> {
                        holder?.setImageResource(R.id.image_type,R.drawable.train_title_flag_pdf)
                    }
                }

                // Only type "0" shows the duration overlay, and the current course shows a fixed
                // label instead of its formatted length.
                if (t.type == "0") {
                    holder?.setVisible(R.id.video_time,true)
                    holder?.setVisible(R.id.video_time_bg,true)
                    holder?.setText(R.id.video_time,if(coursewareId==t.id){"播放中"}else{formatTime(t.timeLength)})
                }else{
                    holder?.setVisible(R.id.video_time,false)
                    holder?.setVisible(R.id.video_time_bg,false)
                }

                holder?.setItemOnClickListener {
                    // Tapping the course already shown does nothing, so the same course is not
                    // reloaded.
                    if(coursewareId!=t.id) {
                        (activity as TrainDetailActivity).loadData(t.id)
                    }
                }
            }
        }

        recycler.recyclerView
                .layoutManager = LinearLayoutManager(context)
        recycler.recyclerView
                .addItemDecoration(LineLinearLayoutDecoration(8f,8f,true))
        recycler.setAdapter(adapter)
    }

    // "0", "1" and "2" map to the blue, yellow and purple placeholders; any other value gives
    // green.
    fun initPlace(place: String): Int {
        return when (place) {
            "0" -> R.drawable.train_title_color_blue
            "1" -> R.drawable.train_title_color_yellow
            "2" -> R.drawable.train_title_color_purple
            else -> R.drawable.train_title_color_green
        }
    }

    // The fields are set before notifyDataSetChanged so the rebind highlights the new current
    // course, and clearing first makes data replace the old rows entirely.
    fun initCourseware(coursewareId: String,place: String,data: List<CourseBean>) {
        this.coursewareId =coursewareId
        this.place=place
        list.clear()
        list.addAll(data)
        recycler.notifyDataSetChanged()
    }
}
