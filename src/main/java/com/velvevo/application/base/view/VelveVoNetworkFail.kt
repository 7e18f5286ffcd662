/*
 * A centred vertical column with a grey message above a red "重新加载" label. Only the label reacts to
 * taps, through setOnReloadListener.
 */
package com.velvevo.application.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Full-page network failure view with a reload button, built in code.
 */
class VelveVoNetworkFail @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kept as a field because setOnReloadListener needs it after init.
     */
    private val reload = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val message = TextView(context)
        message.text = "网络连接失败，请检查网络"
        message.setTextColor(Color.parseColor("#999999"))
        addView(message)

        // 10 dp in pixels: the label gets 20 dp padding sideways and 10 dp above and below.
        val padding = (10 * resources.displayMetrics.density).toInt()
        reload.text = "重新加载"
        reload.setTextColor(Color.parseColor("#E61E10"))
        reload.setPadding(padding * 2, padding, padding * 2, padding)
        addView(reload)
    }

    fun setOnReloadListener(listener: OnClickListener) {
        // Replaces any earlier listener; until this is called, the label does nothing when tapped.
        reload.setOnClickListener(listener)
    }
}
