/*
 * Builds the listener for downloading an update package, which drives the update dialog's progress
 * bar and its button. The button is found by id under the bar's root view, and the three callbacks
 * change only these two views.
 */
@file:JvmName("UpdatePresenterKt")

package com.velvevo.business.common

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.velvevo.oss.R
import com.velvevo.pub.NetworkProgressListener

/**
 * 安装包下载进度：显示在更新弹窗的进度条上；下载完成后按钮变为"安装"，失败时按钮恢复可点以重新下载
 */
internal fun downloadProgressListener(progressBar: ProgressBar): NetworkProgressListener {
    // Looked up once, when the listener is built, and not again at each callback.
    val button = progressBar.rootView.findViewById<Button>(R.id.button)
    return object : NetworkProgressListener {
        override fun onProgress(currentProgress: Int) {
            progressBar.progress = currentProgress
        }

        override fun onSuccess() {
            progressBar.progress = 100
            button.setText(R.string.pub_installation)
            button.isEnabled = true
        }

        override fun onFail() {
            // A failure hides the bar but keeps the button's current label, so the same button
            // starts the download again.
            progressBar.visibility = View.GONE
            button.isEnabled = true
        }
    }
}
