/*
 * Reveals the balance when the eye icon is tapped by swapping the closed and open eye icons,
 * showing amountBalance and hiding tv_1 and tv_2. A non-empty stored value under
 * SP_LOGIN_CRASH_PWD1 lets the reveal happen at once. Otherwise the user must first pass a
 * password dialog.
 */
package com.symetor.server.activity.main

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvevo.pub.util.getSharedPreString
import com.symetor.server.R
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.showInputPwdDialog

internal class EyeToggleClickListener(private val activity: MainOtherActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // 点击小眼睛
        val string =
            getSharedPreString("SP_LOGIN_CRASH_PWD1", "")
        if (string.isNullOrEmpty()) {
            showInputPwdDialog(activity, object : InputClickListener {
                override fun onClick(password: String, dialog: Dialog) {
                    activity.mLoginPresenter.checkCrashPwd("https://api.example/cashOut/checkpwd/", password, "", false, {
                        // The reveal runs only in the check's callback, after the dialog is
                        // dismissed. Nothing here stores the password, so the next tap asks again
                        // while the preference stays empty.
                        dialog.dismiss()
                        activity.findViewById<ImageView>(R.id.iv_eye_close).visibility = View.GONE
                        activity.findViewById<ImageView>(R.id.iv_eye_open).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.amountBalance).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tv_1).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_2).visibility = View.GONE
                    })
                }
            })
        } else {
            // These are the same five visibility changes as in the callback branch, so a change to
            // one branch needs the same change in the other.
            activity.findViewById<ImageView>(R.id.iv_eye_close).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_eye_open).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.amountBalance).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_1).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_2).visibility = View.GONE
        }
    }
}
