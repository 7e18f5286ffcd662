/*
 * Shows a searchable list of logistics companies and returns the one the user taps to the calling
 * screen. doTimeTask attaches the presenter, makes the Enter key and the search box's clear button
 * call loadData, then loads once. loadData sends the trimmed search text to the presenter. On
 * success it refills the shared list sorted by the lowercase pinyin of each name, then builds the
 * recycler on the first load or refreshes it on later loads. Tapping a row puts that company's
 * name and id into the result and finishes.
 */
package com.symetor.server.activity.transport

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.ccb.server.TransportBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.hideKeyboard
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.changeTextColor
import com.symetor.server.util.trimLeading
import com.symetor.server.view.RecyclerViewDecoration
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import kotlinx.android.synthetic.main.activity_transports_list.*

class TransportsListActivity : BaseActivity(), ProductView {

    private val productPresenter = ProductPresenter()
    // The adapter and the item decoration both hold this same instance, so loads clear and refill
    // it in place and never replace it.
    private val list = mutableListOf<TransportBean>()
    // Set only in initRecycler, on the first successful load; loadData checks isInitialized to
    // choose between building and refreshing.
    private lateinit var adapter: CommonAdapter<TransportBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transports_list)
        toolbarStyle(0, "物流公司", "", "", true, false, false)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun doTimeTask() {
        // Attached before the first loadData call below, which goes through this presenter.
        productPresenter.attachView(this)
        //点击搜索键
        et_search.editText.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Only ACTION_DOWN searches and consumes the key; the matching ACTION_UP
                    // returns false, so one Enter press gives one load.
                    when (event!!.action) {
                        KeyEvent.ACTION_DOWN -> {
                            LogUtil_d(
                                "EditTextUtil",
                                "OnKeyListener"
                            )
                            search()
                            true
                        }
                        else -> false
                    }
                }
                else -> false
            }
        }
        //清空输入框的监听
        et_search.setClearListener {
            // Reloads using whatever text the box holds after clearing.
            loadData()
        }
        //获取物流公司列表
        loadData()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initRecycler() {
        adapter = object :
            CommonAdapter<TransportBean>(
                this,
                R.layout.recycler_item_transport,
                null,
                list
            ) {
            override fun convert(holder: ViewHolder?, t: TransportBean?, position: Int) {
                // Reads the live search text at bind time, which can differ from the text the last
                // load used.
                changeTextColor(
                    holder?.getView<TextView>(R.id.item_name)!!,
                    t?.name!!,
                    et_search.editText.text.toString().trim()
                )
                holder?.setItemOnClickListener(View.OnClickListener {
                    // The caller receives the company under the extras transportName and
                    // transportId, together with RESULT_OK.
                    val result = Intent()
                    result.putExtra("transportName", t?.name)
                    result.putExtra("transportId", t?.id)
                    setResult(Activity.RESULT_OK, result)
                    finishAndAnimation()
                })
            }
        }
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(RecyclerViewDecoration(this, list))
        recycler.setAdapter(adapter)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun search() {
        et_search.editText.hideKeyboard()
        loadData()
    }

    /**
     * 查询物流公司数据
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun loadData(isShowDialog: Boolean = true) {
        // Trimmed so leading or trailing spaces do not change the query.
        val searchStr = et_search.editText.text.toString().trim()
        productPresenter.transportList(
            "http://appapi.example/select/logistics/",
            searchStr,
            isShowDialog = isShowDialog,
            success ={
                list.clear()
                val map: MutableMap<String, TransportBean> = mutableMapOf()
                for (transportBean in it) {
                    try {
                        // Uses an empty separator and no tones, so a name like 顺丰 becomes
                        // shunfeng. If a name throws here, the catch drops that company from the
                        // list without notice.
                        val nameInPinyin = PinyinHelper.convertToPinyinString(trimLeading(transportBean.name.trim()), "", PinyinFormat.WITHOUT_TONE)
                        transportBean.nameInPinyin = nameInPinyin.toLowerCase()
                        // The key pairs the lowercase pinyin with the id, so companies whose
                        // names read alike are all kept.
                        map[transportBean.nameInPinyin + transportBean.id]= transportBean
                    }  catch (e:Exception){}
                }
                map.toList().sortedWith(object :Comparator<Pair<String,TransportBean>>{
                    override fun compare(o1: Pair<String, TransportBean>?, o2: Pair<String, TransportBean>?): Int {
                        // Compares pinyin only. sortedWith is stable, so companies with equal
                        // pinyin keep the map's insertion order, which is the server's order.
                        return o1!!.second.nameInPinyin.compareTo(o2!!.second.nameInPinyin)
                    }
                }).forEach {
                    list.add(it.second)
                }
                if (::adapter.isInitialized) {
                    // Later loads only notify, because the list was changed in place.
                    adapter.notifyDataSetChanged()
                } else {
                    // The first successful load builds the recycler, so nothing is shown before
                    // data arrives.
                    initRecycler()
                }
            }
        )
    }
}
