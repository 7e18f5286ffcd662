/*
 * Stand-in for the camera scanner: the camera preview is a device, so this fragment shows a
 * plain dark view with the viewfinder frame and never delivers a camera frame, so its analyze
 * callback is not called from here. Codes in image files are decoded for real by
 * CodeUtils.analyzeBitmap.
 */

package com.velvevo.application.zxing.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

class CaptureFragment : Fragment() {

    private var analyzeCallback: CodeUtils.AnalyzeCallback? = null
    private var maskColor = Color.BLACK
    private var frameColor = Color.WHITE
    private var frameWidth = 0
    private var frameHeight = 0

    fun setAnalyzeCallback(analyzeCallback: CodeUtils.AnalyzeCallback) {
        this.analyzeCallback = analyzeCallback
    }

    /**
     * Colours of the area around the frame and of the frame's border, and the frame's size in px.
     */
    fun setViewfinderViewOptions(maskColor: Int, frameColor: Int, frameWidth: Int, frameHeight: Int) {
        this.maskColor = maskColor
        this.frameColor = frameColor
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val preview = FrameLayout(inflater.context)
        preview.setBackgroundColor(maskColor)
        val frame = View(inflater.context)
        frame.background = GradientDrawable().apply {
            setStroke((2 * resources.displayMetrics.density).toInt(), frameColor)
        }
        preview.addView(frame, FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER))
        return preview
    }
}
