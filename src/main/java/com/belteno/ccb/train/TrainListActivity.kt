/*
 * Shows the children of one course category as a list. The page is opened from the training home
 * page or from another page of this kind. The activity reads the category id, its name, the name
 * above it and a colour slot from intent extras, and uses them to set the header and the
 * placeholder colour. It then asks the presenter for the children and binds them through an
 * adapter over a shared list, which the success callback fills. Tapping a child that is itself a
 * category opens this activity again one level deeper; tapping a course opens the detail page.
 */
package com.belteno.ccb.train

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.erp.ccb.CourseBean
import com.velvevo.erp.ccb.TrainPresenter
import com.velvevo.erp.ccb.TrainView
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_train_more.*

const val BUNDLE_TRAIN_PARENTID = "courseCategoryId"
const val BUNDLE_TRAIN_PARENT_NAME = "name"
const val BUNDLE_TRAIN_PARENT_PLACE = "place"
/**
 * Key for the category a course belongs to, sent only to the detail page; BUNDLE_TRAIN_PARENTID
 * carries the id of the item being opened instead.
 */
const val BUNDLE_TRAIN_PARENT_ID = "parentId"
const val BUNDLE_TRAIN_GRAND_PARENT_NAME = "grandParentName"

class TrainListActivity : BaseActivity(), TrainView {
    var context: Context? = null
    private lateinit var courseCategoryId: String
    private lateinit var parentName: String
    private lateinit var grandParentName: String
    private lateinit var place: String
    private val trainPresenter = TrainPresenter()
    /**
     * Handed to the adapter by reference, so trainMoreListSuccess must fill this same instance for
     * rows to appear.
     */
    private val list = ArrayList<CourseBean>()
    /**
     * Placeholder tile for items without an image; it stays -1 unless place is "0" to "3".
     */
    private var drawableId = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_more)
    }

    /**
     * The extras must be read before initPlace and initTitleShow use them, and the view is
     * attached before the request is sent.
     */
    override fun doTimeTask() {
        courseCategoryId = intent.getStringExtra(BUNDLE_TRAIN_PARENTID)
        parentName = intent.getStringExtra(BUNDLE_TRAIN_PARENT_NAME)
        grandParentName = intent.getStringExtra(BUNDLE_TRAIN_GRAND_PARENT_NAME)
        place = intent.getStringExtra(BUNDLE_TRAIN_PARENT_PLACE)
        initPlace()
        initTitleShow()
        trainPresenter.attachView(this)
        trainPresenter.trainMoreList("http://appapi.example/tcPlay/getChild/", courseCategoryId!!)
        var adapter = object :
            CommonAdapter<CourseBean>(this, R.layout.recycler_item_train_more, PUBLIC_IMAGE_LOADER,
                list) {
            override fun convert(holder: ViewHolder?, t: CourseBean?, position: Int) {
                holder?.setText(R.id.name, t!!.name)
                // An empty image URL falls back to the colour tile chosen by initPlace.
                if (t?.imgUrl!!.isEmpty()) {
                    holder?.setImageResource(R.id.train_image, drawableId)
                } else {
                    holder?.initImageData(R.id.train_image, t!!.imgUrl)
                }
                // Type "0" is a video, "1" a PDF and "-1" a sub-category; other values set no type
                // icon here.
                when(t.type){
                    "0"-> {
                        holder?.setImageResource(R.id.image_type, R.drawable.train_title_flag_video)
                    }
                    "1"-> {
                        holder?.setImageResource(R.id.image_type, R.drawable.train_title_flag_pdf)
                    }
                    "-1"-> {
                        holder?.setImageResource(R.id.image_type, R.drawable.train_title_flag_category)
                    }
                }

                // Only videos show the duration badge; it is hidden explicitly for every other
                // type because RecyclerView reuses holders.
                if(t?.type!="0") {
                    holder?.setVisible(R.id.video_time, false)
                    holder?.setVisible(R.id.video_time_bg, false)

                }else{
                    holder?.setVisible(R.id.video_time, true)
                    holder?.setVisible(R.id.video_time_bg, true)
                    // For example, a timeLength of "125" shows as "2:05:00".
                    holder?.setText(R.id.video_time, formatTime(t.timeLength))
                }

                holder?.setItemOnClickListener(View.OnClickListener {
                    var bundle = Bundle()
                    bundle.putString(BUNDLE_TRAIN_PARENTID, t.id)
                    bundle.putString(BUNDLE_TRAIN_PARENT_NAME, t.name)
                    bundle.putString(BUNDLE_TRAIN_GRAND_PARENT_NAME, parentName)
                    // A sub-category opens this same activity one level down. The current name
                    // becomes the new grandparent, so the next page shows the breadcrumb row, and
                    // place is carried along to keep the same colour.
                    if(t.type=="-1") {
                        bundle.putString(BUNDLE_TRAIN_PARENT_PLACE, place+"")
                        jumpNewPage(this@TrainListActivity, TrainListActivity::class.java, bundle)
                    }else{
                        // Courses go to the detail page, which also gets the course type and the
                        // id of the category listed here.
                        bundle.putString(BUNDLE_TRAIN_PARENT_PLACE, place)
                        bundle.putString("courseware_type",t.type)
                        bundle.putString(BUNDLE_TRAIN_PARENT_ID, courseCategoryId)
                        jumpNewPage(this@TrainListActivity, TrainDetailActivity::class.java, bundle)

                    }

                })
            }

        }
        recycler.recyclerView.layoutManager = LinearLayoutManager(context)
        recycler.recyclerView.addItemDecoration(LineLinearLayoutDecoration(8f, 8f, true))
        recycler.setAdapter(adapter)

    }

    /**
     * A non-empty grandparent name shows the breadcrumb row with both names and leaves the toolbar
     * title blank. An empty one hides that row and puts parentName in the toolbar as white text.
     */
    private fun initTitleShow() {
        if (grandParentName.length > 0) {
            train_rls.visibility = View.VISIBLE
            grandParent_name.text = grandParentName
            parent_name.text = parentName
            toolbarStyle(0, "", "", "", false, false, false, R.color.blue_1)
        } else {
            train_rls.visibility = View.GONE
            toolbarStyle(0, parentName, "", "", true, false, false, R.color.blue_1)
            toolbar_title.setTextColor(resources.getColor(R.color.white))
        }
        toolbar_back.setImageResource(R.drawable.toolbar_white_back)
        changeStatusBar(Color.parseColor("#2599F2"))
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = defaultUiVisibility
        }

    }

    /**
     * Maps the colour slot to a placeholder tile; for example, place "2" gives purple.
     */
    private fun initPlace() {
        when (place) {
            "0" -> drawableId = R.drawable.train_title_color_blue
            "1" -> drawableId = R.drawable.train_title_color_yellow
            "2" -> drawableId = R.drawable.train_title_color_purple
            "3" -> drawableId = R.drawable.train_title_color_green
        }
    }

    /**
     * Appends rather than replaces, so any later response adds its items after the earlier ones; a
     * null or empty list only triggers a redraw.
     */
    override fun trainMoreListSuccess(list: List<CourseBean>?) {
        if (list != null) {
            if (!list!!.isEmpty()) {
                this@TrainListActivity.list.addAll(list!!)
            }
        }
        recycler.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView call made in doTimeTask.
        trainPresenter.detachView()
    }
}
