/*
 * Builds the training home page: a banner row followed by one block per top-level category, each
 * showing its sub-categories and courses inline. Two presenter requests, one for the banner and
 * one for the categories, are sent together. Each success callback stores its own result and
 * rebuilds the shared row list, so the page comes out the same whichever answer arrives first. A
 * multi-type adapter picks the row layout by the item's class, and taps open the list or detail
 * page with the bundle keys those pages read. The file also holds the duration formatter that both
 * pages use.
 */
package com.belteno.ccb.train

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvevo.application.base.view.VelveVoADViewPager
import com.velvevo.application.base.view.recycler.adapter.MultiItemTypeAdapter
import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.erp.ccb.Ads
import com.velvevo.erp.ccb.TRAIN_BANNAR_LIST
import com.velvevo.erp.ccb.TRAIN_PARENT_LIST
import com.velvevo.erp.ccb.TrainBean
import com.velvevo.erp.ccb.TrainPresenter
import com.velvevo.erp.ccb.TrainView
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_train_main.*

//广告
const val TRAIN_VIEW_TYPE_AD = 0
//列表
const val TRAIM_VIEW_TYPE_LIST = 1

/**
 * Numbers under 10 are zero-padded ("5" gives "05:00"). Numbers above 60 are split into minutes
 * and a two-digit remainder ("125" gives "2:05:00"). Numbers from 10 to 60 only get ":00" appended
 * ("45" gives "45:00"). Text that does not parse is returned unchanged.
 */
fun formatTime(time:String):String{
    try {
        var seconds = Integer.parseInt(time)
        if(seconds<10){
            return "0" + time + ":00"
        }else if(seconds>60){
            return  (seconds/60).toString() + ":" + (if (seconds % 60 < 10) "0" + seconds%60 else seconds%60)+":00"
        }else{
            return  time+":00"
        }
    }catch (e: Exception){
        return  time
    }
}

/**
 * 培训首页：首行广告位，其后每个父分类一行(二级分类+课件)
 */
class TrainMainActivity : BaseActivity(), TrainView {
    private val trainPresenter = TrainPresenter()
    // 首项为广告位(List<Ads>)，其余为TrainBean
    private val list = ArrayList<Any>()
    /**
     * The latest responses are kept apart so refresh can rebuild the rows from both; each stays
     * null until its callback runs.
     */
    private var adList: List<Ads>? = null
    private var trainList: List<TrainBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_main)
        toolbarStyle(0, "培训")
    }

    override fun doTimeTask() {
        val adapter = MultiItemTypeAdapter<Any>(this, list, PUBLIC_IMAGE_LOADER)
        adapter.addItemViewDelegate(object : ItemViewDelegate<Any> {
            override fun getItemViewLayoutId() = R.layout.recycler_item_train_ad

            // The banner row is the only List in the row list, so matching on List<*> picks it
            // out.
            override fun isForViewType(item: Any?, position: Int) = item is List<*>

            override fun getItemViewType() = TRAIN_VIEW_TYPE_AD

            override fun convert(holder: ViewHolder?, t: Any?, position: Int) {
                // The row item is ignored and adList is read directly; nothing is drawn if no
                // banner data has arrived.
                val ads = adList ?: return
                holder!!.getView<VelveVoADViewPager>(R.id.train_banner)
                        .initData(PUBLIC_IMAGE_LOADER, ads.map { it.imgUrl }, ArrayList(), null)
            }
        })
        adapter.addItemViewDelegate(object : ItemViewDelegate<Any> {
            override fun getItemViewLayoutId() = R.layout.recycler_item_train_main

            override fun isForViewType(item: Any?, position: Int) = item is TrainBean

            override fun getItemViewType() = TRAIM_VIEW_TYPE_LIST

            override fun convert(holder: ViewHolder?, t: Any?, position: Int) {
                // The colour slot is the category's index in trainList modulo 4, so the sixth
                // category (index 5) gets "1". The row position cannot be used because the banner
                // row shifts it by one.
                convertTrain(holder!!, t as TrainBean, (trainList!!.indexOf(t) % 4).toString())
            }
        })
        recycler.recyclerView.layoutManager = LinearLayoutManager(this)
        recycler.setAdapter(adapter)
        // The two requests go out back to back, and their callbacks may arrive in either order.
        trainPresenter.attachView(this)
        trainPresenter.trainAdList(TRAIN_BANNAR_LIST)
        trainPresenter.trainList(TRAIN_PARENT_LIST)
    }

    /**
     * Fills one category block: a header with a "more" button, a row of sub-category chips, and
     * course cards inflated from the same item layout the list page uses.
     */
    private fun convertTrain(holder: ViewHolder, bean: TrainBean, place: String) {
        holder.setText(R.id.parent_name, bean.parentName)
        holder.setOnClickListener(R.id.train_more, View.OnClickListener {
            // The "more" button passes an empty grandparent name, so the list page shows a plain
            // title instead of the breadcrumb row.
            gotoTrainList(bean.parentId, bean.parentName, "", place)
        })
        val categoryLayout = holder.getView<LinearLayout>(R.id.train_category)
        // Holders are recycled, so children from an earlier binding are removed first; without
        // this, scrolling would stack duplicate chips and cards.
        categoryLayout.removeAllViews()
        bean.secondLevelCategoryList.forEach { category ->
            val view = LayoutInflater.from(this).inflate(R.layout.recycler_item_train_category, categoryLayout, false) as TextView
            view.text = category.name
            // A sub-category passes this category's name as the grandparent, which gives the list
            // page its two-level breadcrumb.
            view.setOnClickListener { gotoTrainList(category.id, category.name, bean.parentName, place) }
            categoryLayout.addView(view)
        }
        val courseLayout = holder.getView<LinearLayout>(R.id.train_course)
        courseLayout.removeAllViews()
        bean.coursewareList.forEach { course ->
            val view = LayoutInflater.from(this).inflate(R.layout.recycler_item_train_more, courseLayout, false)
            view.findViewById<TextView>(R.id.name).text = course.name
            if (course.imgUrl.isEmpty()) {
                view.findViewById<ImageView>(R.id.train_image).setImageResource(placeDrawable(place))
            } else {
                PUBLIC_IMAGE_LOADER.showImage(this, view.findViewById(R.id.train_image), course.imgUrl)
            }
            // Only type "1" gets the PDF icon; every other type, including "-1", shows the video
            // icon.
            view.findViewById<ImageView>(R.id.image_type).setImageResource(
                    if (course.type == "1") R.drawable.train_title_flag_pdf else R.drawable.train_title_flag_video)
            view.findViewById<TextView>(R.id.video_time).text = formatTime(course.timeLength)
            // The duration is formatted for every course but shown only for type "0".
            view.findViewById<TextView>(R.id.video_time).visibility = if (course.type == "0") View.VISIBLE else View.GONE
            view.setOnClickListener {
                val bundle = Bundle()
                bundle.putString(BUNDLE_TRAIN_PARENTID, course.id)
                bundle.putString(BUNDLE_TRAIN_PARENT_NAME, course.name)
                bundle.putString(BUNDLE_TRAIN_GRAND_PARENT_NAME, bean.parentName)
                bundle.putString(BUNDLE_TRAIN_PARENT_PLACE, place)
                bundle.putString("courseware_type", course.type)
                // Here the parent id is the top-level category's id.
                bundle.putString(BUNDLE_TRAIN_PARENT_ID, bean.parentId)
                jumpNewPage(this, TrainDetailActivity::class.java, bundle)
            }
            courseLayout.addView(view)
        }
    }

    private fun gotoTrainList(id: String, name: String, grandParentName: String, place: String) {
        val bundle = Bundle()
        bundle.putString(BUNDLE_TRAIN_PARENTID, id)
        bundle.putString(BUNDLE_TRAIN_PARENT_NAME, name)
        bundle.putString(BUNDLE_TRAIN_GRAND_PARENT_NAME, grandParentName)
        bundle.putString(BUNDLE_TRAIN_PARENT_PLACE, place)
        jumpNewPage(this, TrainListActivity::class.java, bundle)
    }

    /**
     * Any value other than "0", "1" or "2" falls through to green, so slot "3" is green.
     */
    private fun placeDrawable(place: String) = when (place) {
        "0" -> R.drawable.train_title_color_blue
        "1" -> R.drawable.train_title_color_yellow
        "2" -> R.drawable.train_title_color_purple
        else -> R.drawable.train_title_color_green
    }

    override fun trainAdListSuccess(list: List<Ads>?) {
        adList = list
        refresh()
    }

    override fun trainListSuccess(list: List<TrainBean>?) {
        trainList = list
        refresh()
    }

    /**
     * Rebuilds from scratch on each callback: the banner row first when present, then all
     * categories; a null result simply leaves its rows out.
     */
    private fun refresh() {
        list.clear()
        adList?.let { list.add(it) }
        trainList?.let { list.addAll(it) }
        recycler.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        trainPresenter.detachView()
    }
}
