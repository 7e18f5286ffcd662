/*
 * Shows one material in a list. onCreate sets up the layout, toolbar and recycler view, reads the
 * material id from the intent, and then loadList asks MaterialPresenter for the material. The
 * presenter's callback sets the toolbar title and passes two keys to notifyReceivers. It then
 * wraps the result in at most one MaterialRecyclerItemEntity, whose type picks the row layout,
 * appends it to mList and refreshes the recycler. mList is the list handed to
 * MaterialRecyclerAdapter, so the row appears only after that refresh.
 */
package com.symetor.server.activity.flipper

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.server.MaterialPresenter
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class ProductMaterialActivity : BaseActivity() {

    /**
     * Set in onCreate before loadList runs, because loadList reads it and reading a lateinit
     * property before it is assigned throws.
     */
    private lateinit var id: String
    private lateinit var title: String
    private val mMaterialPresenter: MaterialPresenter = MaterialPresenter()
    private val mList = arrayListOf<MaterialRecyclerItemEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_material)
        title = intent.getStringExtra("title")
        // An empty title extra falls back to a fixed default toolbar title.
        toolbarStyle(0, if (title.isEmpty()) "公告详情" else title)

        initRecyclerView()
        id = intent.getStringExtra("id")
        // The presenter is attached to this activity before the first request is made.
        mMaterialPresenter.attachView(this)
        loadList()
    }

    private fun initRecyclerView() {
        // The layout manager goes on the inner RecyclerView, while the adapter is set on the
        // VelveVoRecyclerView wrapper.
        val recyclerView = findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        findViewById<VelveVoRecyclerView>(R.id.recycler).adapter = MaterialRecyclerAdapter(this, mList)
    }

    /**
     * isShowDialog goes straight to getMaterialList; the one call in onCreate uses the default
     * true.
     */
    private fun loadList(isShowDialog:Boolean = true){
        mMaterialPresenter.getMaterialList(id, isShowDialog){
            findViewById<TextView>(R.id.toolbar_title).text = it.title
            notifyReceivers("NOTIFY_REFRESH_MAIN_FLIPPPER")
            notifyReceivers("push_refresh_unread_size")

            // For type "1" the row type equals the image count, so three images give type 3; a
            // count above 9 matches no branch and adds no row. A type other than "1", "2" or "3"
            // also adds nothing.
            if (it.materialType == "1"){
                // 1:图文
                when(it.noticeMaterialImgs.size){
                    0->{
                        mList.add(MaterialRecyclerItemEntity(0, it))
                    }
                    1->{
                        mList.add(MaterialRecyclerItemEntity(1, it))
                    }
                    2->{
                        mList.add(MaterialRecyclerItemEntity(2, it))
                    }
                    3->{
                        mList.add(MaterialRecyclerItemEntity(3, it))
                    }
                    4->{
                        mList.add(MaterialRecyclerItemEntity(4, it))
                    }
                    5->{
                        mList.add(MaterialRecyclerItemEntity(5, it))
                    }
                    6->{
                        mList.add(MaterialRecyclerItemEntity(6, it))
                    }
                    7->{
                        mList.add(MaterialRecyclerItemEntity(7, it))
                    }
                    8->{
                        mList.add(MaterialRecyclerItemEntity(8, it))
                    }
                    9->{
                        mList.add(MaterialRecyclerItemEntity(9, it))
                    }
                }
            }else if (it.materialType == "2"){
                // 2:视频
                mList.add(MaterialRecyclerItemEntity(MATERIAL_VIDEO, it))
            }else if (it.materialType == "3"){
                mList.add(MaterialRecyclerItemEntity(MATERIAL_POSTER, it))
            }

            findViewById<VelveVoRecyclerView>(R.id.recycler).notifyDataSetChanged()
        }
    }


}
