/*
 * Builds the app's alert dialogs and applies shared window settings to them. Both creators inflate
 * a layout, wrap it in an AlertDialog and then call setCustomDialogAttributes. That call runs
 * after create() but before the dialog is shown, because it requests a window feature.
 * createNetworkDialog returns an unshown, non-cancelable dialog with a running frame animation,
 * while createMsgDialog shows its dialog itself and returns nothing. setBottomDialogAttributes is
 * the full-width, bottom-anchored variant of the same window setup.
 */
package com.velvevo.pub.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

import com.velvevo.pub.R

/**
 * 网络异常Dialog帧动画的默认资源
 * */
@DrawableRes
var PUBLIC_NETWORK_ANIM_RES = 0

/**
 * 创建网络异常的Dialog
 * 目前只适用于Activity，不支持Fragment
 * */
fun createNetworkDialog(activity: Activity, @DrawableRes animRes: Int = 0): Dialog {
    val contentView = LayoutInflater.from(activity).inflate(R.layout.pub_dialog_network, null)
    val ivNet = contentView.findViewById<ImageView>(R.id.iv_dialog_network)
    //显示动画
    if (animRes != 0) {
        // A nonzero animRes overrides the global PUBLIC_NETWORK_ANIM_RES default; the chosen
        // resource must be an AnimationDrawable for the cast and start() below.
        ivNet.setBackgroundResource(animRes)
    } else {
        ivNet.setBackgroundResource(PUBLIC_NETWORK_ANIM_RES)
    }
    (ivNet.background as AnimationDrawable).start()

    val dialog = AlertDialog.Builder(activity).setView(contentView).create()
    dialog.setCustomDialogAttributes()
    // Neither the back key nor an outside touch closes this dialog, so the caller must dismiss it.
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    return dialog
}

/**
 * 创建带标题内容按钮的Dialog
 * */
fun createMsgDialog(
    context: Context,
    title: String,
    content: String,
    isShowCancel: Boolean = true,
    cancel: View.OnClickListener? = null,
    confirm: View.OnClickListener? = null
) {
    val contentView = LayoutInflater.from(context).inflate(R.layout.pub_dialog_title_content_button, null)

    val dialog: Dialog = AlertDialog.Builder(context).setView(contentView).create()
    dialog.setCustomDialogAttributes()
    dialog.window?.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)
    contentView.findViewById<TextView>(R.id.dialog_title).text = title
    contentView.findViewById<TextView>(R.id.dialog_content).text = content

    val tvCancel = contentView.findViewById<TextView>(R.id.dialog_cancel)
    if (isShowCancel.not()) tvCancel.visibility = View.GONE
    else tvCancel.setOnClickListener {
        // Callbacks receive a null View because they fire from the dialog's own click handler; the
        // dialog is dismissed after the callback either way.
        cancel?.onClick(null)
        dialog.dismiss()
    }

    contentView.findViewById<TextView>(R.id.dialog_confirm).setOnClickListener {
        confirm?.onClick(null)
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * 设置自定义样式Dialog属性
 * */
fun Dialog.setCustomDialogAttributes(): Window {
    val window = window!!
    window.requestFeature(Window.FEATURE_NO_TITLE)
    window.decorView.setPadding(0, 0, 0, 0)
    val m = Point()
    window.windowManager.defaultDisplay.getSize(m)
    val p = window.attributes
    // Width is 80% of the display width, truncated: a 1080 px wide display gives 864 px.
    p.width = (m.x * 0.8).toInt()  // 设置宽度为屏幕的0.8
    p.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.attributes = p
    window.setBackgroundDrawableResource(android.R.color.transparent)
    return window
}

/**
 * 设置底部弹出窗相关属性
 * */
fun Dialog.setBottomDialogAttributes() {
    val window = window!!
    window.requestFeature(Window.FEATURE_NO_TITLE)
    window.decorView.setPadding(0, 0, 0, 0)
    val p = window.attributes
    p.width = ViewGroup.LayoutParams.MATCH_PARENT
    p.height = ViewGroup.LayoutParams.WRAP_CONTENT
    window.attributes = p
    window.setBackgroundDrawableResource(android.R.color.transparent)
    //底部弹出对话框
    window.setGravity(Gravity.BOTTOM)
    // Unlike setCustomDialogAttributes, this spans the full width and returns nothing.
    window.setWindowAnimations(R.style.PubDialogStyle_Bottom)
}
