package com.symetor.server.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.util.setEnterListener
import com.symetor.server.R

/**
 * 带搜索框的列表界面 基类
 *
 * The layout holds a toolbar_search_1 field, hidden until the toolbar's right image is tapped.
 * Enter or clearing the field reloads from the first page; "取消" hides the field and, when it held
 * text, reloads without it.
 */
abstract class BaseSearchActivity<T> : BaseListActivity<T>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val search = findViewById<VelveVoEditText>(R.id.toolbar_search_1)
        val cancel = findViewById<TextView>(R.id.toolbar_text)
        search.visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_right_img).setOnClickListener {
            search.visibility = View.VISIBLE
            cancel.visibility = View.VISIBLE
        }
        cancel.setOnClickListener {
            search.visibility = View.GONE
            cancel.visibility = View.GONE
            if (search.editText.text.isNotEmpty()) {
                search.editText.setText("")
                search()
            }
        }
        setEnterListener(search.editText) { search() }
        search.setClearListener(View.OnClickListener { search() })
    }

    /**
     * 按搜索框内容从第一页重新加载
     */
    private fun search() {
        pageIndex = 0
        loadData(true)
    }
}
