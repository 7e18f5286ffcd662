/*
 * A FrameLayout that inflates widget_water_mark_view and sets the background of its water_mark_tv
 * TextView to a WaterMarkBg. That drawable gets a fixed one-entry label list and the angle, font
 * size and colors read from styled attributes.
 */
package com.symetor.server.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.velvevo.pub.util.dip2px
import com.symetor.server.R

class WaterMarkView : FrameLayout {

    //旋转角度
    var degress = -45
    //字体大小
    var fontSize = dip2px(15f)

    private var canvasColor = Color.parseColor("#00FFFFFF")
    private var textColor = Color.parseColor("#25BBBBBB")

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_water_mark_view, this)
        // The context must be non-null here because of the !!. The attribute defaults are the
        // property values set above.
        val a: TypedArray = context!!.theme.obtainStyledAttributes(attrs, R.styleable.WaterMarkView, defStyleAttr, 0)
        degress = a.getInt(R.styleable.WaterMarkView_degress, degress)
        fontSize = a.getDimensionPixelSize(R.styleable.WaterMarkView_fontSize, fontSize)

        canvasColor = a.getColor(R.styleable.WaterMarkView_canvasColor, canvasColor)
        textColor = a.getColor(R.styleable.WaterMarkView_textColor, textColor)
        a.recycle()

        //数据源
        val label = mutableListOf<String>()
        label.add("青松注册专用")
        val waterMarkTv = findViewById<TextView>(R.id.water_mark_tv)
        // The drawable gets copies of these values when it is built. Changing degress or fontSize
        // later does not affect the background already set.
        waterMarkTv.background = WaterMarkBg(context, label, degress, fontSize, canvasColor, textColor)
    }

}
