/*
 * Wraps a focusable PopupWindow around an inflated layout that subclasses populate in initView.
 * Showing at a location dims the host activity's window to 0.8 alpha. Dismissing restores full
 * alpha and then calls the optional caller listener. Showing as a drop-down does not dim.
 */
package com.velvevo.application.base.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.annotation.LayoutRes

import com.velvevo.application.base.R

abstract class VelveVoPopupWindow(val context: Context,
                                @LayoutRes val layoutRes: Int,
                                val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                                private val dismissListener: PopupWindow.OnDismissListener? = null) {

    /**
     * Set only in showAtLocation, which is why the dismiss listener checks isInitialized before
     * undoing the dim.
     */
    private lateinit var activity: Activity

    var popupWindow: PopupWindow

    private var view: View

    init {
        view = LayoutInflater.from(context).inflate(layoutRes, null, false)

        popupWindow = PopupWindow(view, this.width, this.height, true)
        // A fully transparent background lets the inflated layout supply all visible styling.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.setOnDismissListener {
            // the activity is only known once the window has been shown at a location
            if (::activity.isInitialized) {
                val params = activity.window.attributes
                params.alpha = 1f
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                activity.window.attributes = params
            }

            if (dismissListener != null) {
                dismissListener.onDismiss()
            }
        }

        // This runs during base-class construction, before subclass property initializers have
        // run, so initView cannot rely on subclass fields.
        initView(view)
    }

    abstract fun initView(view: View)

    fun leftAnimationStyle() {
        popupWindow.animationStyle = R.style.BasePopupWindow_Left_Translate
    }

    /**
     * 使用此方法显示popupWindow，不需要计算坐标
     */
    fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        popupWindow.showAsDropDown(anchor, xoff, yoff)
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int = 0, y: Int = 0) {
        // Only an exact Gravity.BOTTOM gets the slide style. A combined value such as BOTTOM or
        // CENTER_HORIZONTAL keeps the previous animation style.
        if (gravity == Gravity.BOTTOM) {
            popupWindow.animationStyle = R.style.BasePopupWindow_Translate
        }

        popupWindow.showAtLocation(parent, gravity, x, y)
        // The layout's context is the constructor context, so this cast requires an Activity and
        // throws otherwise.
        activity = view.context as Activity
        val params = activity.window.attributes
        params.alpha = .8f
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = params
    }
}
