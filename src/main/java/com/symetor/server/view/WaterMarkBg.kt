/*
 * A Drawable that fills its bounds with a background color and repeats the labels as rotated,
 * staggered rows of text. The two secondary constructors go through the primary constructor and
 * its init block first, then override the angle, font size and, in one of them, both colors.
 * setAlpha and setColorFilter ignore their input, and the opacity reports as unknown.
 */
package com.symetor.server.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class WaterMarkBg(context: Context, labels: MutableList<String>) : Drawable() {
    private val paint = Paint()
    //旋转角度
    private var degress = -30
    //背景颜色
    private var canvasColor = Color.parseColor("#40FFFFFF")
    //文字颜色
    private var textColor = Color.parseColor("#50BBBBBB")
    //水印文字
    private var labels: MutableList<String>
    //字体大小
    private var fontSize: Int = 0
    private var context: Context


    constructor(context: Context, labels: MutableList<String>, degress: Int, fontSize: Int) : this(context, labels) {
        this.labels = labels
        this.context = context
        this.degress = degress
        this.fontSize = fontSize

    }

    constructor(context: Context, labels: MutableList<String>, degress: Int, fontSize: Int,
                canvasColor: Int, tvColor: Int) : this(context, labels) {
        this.labels = labels
        this.context = context
        this.degress = degress
        this.fontSize = fontSize
        this.canvasColor = canvasColor
        this.textColor = tvColor
    }

    init {
        this.labels = labels
        this.context = context
    }

    override fun draw(canvas: Canvas) {
        //获取当前控件的宽和高
        val mDrawableWidth: Int = bounds.right
        val mDrawableHeight: Int = bounds.bottom
        //设置文字背景颜色
        canvas.drawColor(canvasColor)
        //配置画笔
        paint.color = textColor
        paint.isAntiAlias = true
        //文字大小
        if (fontSize != 0) paint.textSize = fontSize.toFloat()
        canvas.save()
        // The rotation turns about the canvas origin, not the center. Each row starts at minus the
        // width, so text is also drawn to the left of the bounds.
        canvas.rotate(degress.toFloat())
        //水印之间的间隔
        val gap = 80
        //竖直方向间隔
        val verDegree = mDrawableHeight / 10
        //横向间距
        val labelWidth = paint.measureText(labels[0])
        var rowIndex = 0
        //逐行绘制水印
        for (verIndex in verDegree..mDrawableHeight step (verDegree + gap)) {
            // With a width of 600 and a label width of 100, even rows start at -600, -400 and so
            // on. Odd rows start at -500, -300 and so on, filling the gaps.
            var beginDegree = -mDrawableWidth + labelWidth * (rowIndex % 2)
            while (beginDegree < mDrawableWidth) {
                var textBase = 0
                labels.forEach {
                    //绘制文字
                    canvas.drawText(it, beginDegree.toFloat(), (verIndex + textBase).toFloat(), paint)
                    //纵向向下排列(多行依次错开50)
                    textBase += 50
                }
                //横向每个水印间隔为labelWidth
                beginDegree += 2 * labelWidth
            }
            //奇偶行横向错开
            rowIndex++
        }
        // This undoes the rotation, so the next draw starts from the unrotated canvas.
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }


    companion object{
        fun sp2px(context: Context, spValue: Float): Int {
            val fontScale = context.resources.displayMetrics.scaledDensity
            // Adding 0.5 before truncating rounds positive values. For example, 14 sp at
            // scaledDensity 2.03 gives 28.92, which becomes 29.
            return (spValue * fontScale + 0.5f).toInt()
        }
    }
}
