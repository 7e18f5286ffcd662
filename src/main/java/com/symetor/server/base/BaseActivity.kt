/*
 * Provides a base activity that records the window's initial system UI flags and applies the
 * light-bar call on creation. Subclasses then configure a shared toolbar layout by style code and
 * can set a status bar color from a string. toolbarStyle looks up views by fixed ids in the
 * current content view, so setContentView with a layout holding those ids must have run first. It
 * only makes views visible, sets their text and wires the back click, then adjusts the toolbar
 * container's elevation, background and height. initToolBarColor parses a color string and
 * forwards it to changeLightBar.
 */
package com.symetor.server.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.VelveVoActivity
import com.velvevo.pub.util.getActionBarHeight
import com.velvevo.pub.util.getStatusHeight
import com.symetor.server.R

/**
 * baseActivity 基类
 */
abstract class BaseActivity : VelveVoActivity() {

    /**
     * 默认的显示状态
     */
    var defaultUiVisibility = 0

    /**
     * 是否显示购物车
     */
    private var isShowCart = false

    /**
     * Reads systemUiVisibility after super.onCreate but before changeLightBar, so
     * defaultUiVisibility holds the decor view's flags as they stood before this class alters the
     * bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //记录默认状态
        defaultUiVisibility = window.decorView.systemUiVisibility
        //设置状态栏样式
        changeLightBar()
    }

    /**
     * 按样式初始化toolbar
     * TOOLBAR_BACK_TITLE 0：返回+标题
     * TOOLBAR_BACK_TITLE_TEXT 1：返回+标题+右Text
     * TOOLBAR_BACK_SEARCH 2：返回+搜索框
     * TOOLBAR_BACK_TITLE_SEARCH_TEXT 3：返回+标题+右Text+右图片
     * TOOLBAR_BACK_LEFT_TITLE 4：返回+左标题
     * TOOLBAR_BACK_LEFT_TITLE_SEARCH 5：返回+左标题+右图片
     * TOOLBAR_BACK_LEFT_TITLE_SEARCH_TEXT 6：返回+左标题+右图片+右Text
     * TOOLBAR_BACK_TITLE_SEARCH1_TEXT 7：返回+右图片+标题+右Text内容(不改变可见性)
     */
    fun toolbarStyle(
        style: Int,
        title: String = "",
        text: String = "",
        leftTitle: String = "",
        isShadow: Boolean = false,
        isToolbar: Boolean = false,
        isTransparent: Boolean = false,
        backgroundRes: Int = 0
    ) {
        // Each branch only sets VISIBLE and text and never sets GONE, so views not named in a
        // branch keep the visibility the layout gives them. A style outside 0 to 7 matches no
        // branch and leaves every child view untouched, while the container steps below still run.
        // Every findViewById here needs the matching id in the content view, otherwise the call on
        // its result fails.
        when (style) {
            TOOLBAR_BACK_TITLE -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title).text = title
            }
            TOOLBAR_BACK_TITLE_TEXT -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title).text = title
                findViewById<TextView>(R.id.toolbar_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_text).text = text
            }
            TOOLBAR_BACK_SEARCH -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<VelveVoEditText>(R.id.toolbar_search).visibility = View.VISIBLE
                isShowCart = true
            }
            TOOLBAR_BACK_TITLE_SEARCH_TEXT -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title).text = title
                findViewById<TextView>(R.id.toolbar_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_text).text = text
                findViewById<ImageView>(R.id.toolbar_right_img).visibility = View.VISIBLE
            }
            TOOLBAR_BACK_LEFT_TITLE -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<TextView>(R.id.toolbar_left_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_left_title).text = leftTitle
            }
            TOOLBAR_BACK_LEFT_TITLE_SEARCH -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<TextView>(R.id.toolbar_left_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_left_title).text = leftTitle
                findViewById<ImageView>(R.id.toolbar_right_img).visibility = View.VISIBLE
            }
            TOOLBAR_BACK_LEFT_TITLE_SEARCH_TEXT -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<TextView>(R.id.toolbar_left_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_left_title).text = leftTitle
                findViewById<ImageView>(R.id.toolbar_right_img).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_text).text = text
            }
            TOOLBAR_BACK_TITLE_SEARCH1_TEXT -> {
                findViewById<ImageView>(R.id.toolbar_back).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { clickBack() }
                findViewById<ImageView>(R.id.toolbar_right_img).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title).text = title
                findViewById<TextView>(R.id.toolbar_text).text = text
            }
        }
        //是否显示阴影
        if (!isShadow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists from API 21, hence the version check; when isShadow is true the
            // elevation set by the layout is kept as is.
            findViewById<ConstraintLayout>(R.id.toolbar).elevation = 0f
        }
        // Transparency is applied before backgroundRes, so a nonzero backgroundRes passed together
        // with isTransparent replaces the transparent background.
        if (isTransparent) {
            findViewById<ConstraintLayout>(R.id.toolbar).setBackgroundResource(android.R.color.transparent)
        }
        if (backgroundRes != 0) {
            findViewById<ConstraintLayout>(R.id.toolbar).setBackgroundResource(backgroundRes)
        }
        // Grows the toolbar to cover the status bar area too: its height becomes action bar height
        // plus status bar height, and its top padding equals the status bar height, so its
        // children sit in the action bar part. For example, 56 px plus 24 px gives a height of 80
        // px with 24 px of top padding.
        if (isToolbar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = findViewById<ConstraintLayout>(R.id.toolbar).layoutParams as ConstraintLayout.LayoutParams
            params.height = getActionBarHeight() + getStatusHeight()
            findViewById<ConstraintLayout>(R.id.toolbar).layoutParams = params
            findViewById<ConstraintLayout>(R.id.toolbar).setPadding(0, getStatusHeight(), 0, 0)
        }

    }

    /**
     * 设置状态栏的颜色
     */
    fun initToolBarColor(statusBarColor: String) {
        //检测颜色是否有值，为空则返回不处理
        if (statusBarColor.isEmpty()) {
            // An empty string leaves the status bar as it is, and changeLightBar is not called.
            return
        }
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse, which this method does not catch.
        changeLightBar(Color.parseColor(statusBarColor))
    }

}
