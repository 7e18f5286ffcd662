/*
 * Shows an auto-advancing image banner with an optional row of dot indicators. The constructor
 * inflates the pager and adds the dot row along the bottom edge. initData installs the image
 * adapter, rebuilds the dots, moves to a start page and starts a timer that advances one page per
 * period. The dot for a page is found as the page modulo the dot count. The timer is cancelled
 * when the view leaves the window and rescheduled when it returns.
 */
package com.velvevo.application.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.velvevo.application.base.R
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.util.dip2px
import java.util.Timer
import java.util.TimerTask

class VelveVoADViewPager(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    var viewPager: ViewPager
    var dotLayout: LinearLayout
    private lateinit var dotList: ArrayList<View>
    private lateinit var timer: Timer
    /**
     * Auto-advance interval in milliseconds, replaced by the duration passed to initData.
     */
    private var mDefaultDuration = 5000L
    private var autoRunPeriod = 0L
    /**
     * True while the timer is cancelled because of a detach, so that only a later attach
     * reschedules it.
     */
    private var autoRunStopped = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    init {
        viewPager = LayoutInflater.from(context).inflate(R.layout.base_include_ad_viewpager, this).findViewById(R.id.mViewPager)
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER

        dotLayout = LinearLayout(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dip2px(20f))
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        dotLayout.layoutParams = layoutParams
        dotLayout.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        addView(dotLayout)
    }

    fun initData(imageLoader: ImageLoader, urlList: List<String>, defaultUrls: List<Int>, clickListener: VelveVoADViewPagerClickListener?,
                 isIndicators: Boolean = true, duration: Long = 5000L) {
        mDefaultDuration = duration
        val context = viewPager.context
        viewPager.adapter = ImagePagerAdapter(context, urlList, defaultUrls, imageLoader, clickListener)
        // Old dots are cleared so a repeated initData call does not keep views from the previous
        // image list.
        if (::dotList.isInitialized) {
            dotList.clear()
        }
        dotLayout.removeAllViews()
        if (urlList.size > 1) {
            if (isIndicators) {
                dotList = ArrayList()
                for (i in urlList.indices) {
                    val view = View(context)
                    val layoutParams = LinearLayout.LayoutParams(dip2px(8f), dip2px(8f))
                    layoutParams.setMargins(0, 0, dip2px(10f), 0)
                    view.layoutParams = layoutParams
                    if (i == 0) {
                        view.setBackgroundResource(R.drawable.base_ad_viewpager_selected)
                    } else {
                        view.setBackgroundResource(R.drawable.base_ad_viewpager_default)
                    }
                    dotList.add(view)
                    dotLayout.addView(view)
                }
            }

            // This starts at a page index that is a multiple of the image count, so it maps to dot
            // 0. For example, with 3 images, 100 % 3 is 1, so the start page is 99, and 99 % 3 is
            // 0.
            val startPosition = 100 - 100 % urlList.size
            viewPager.currentItem = startPosition
        }

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (::dotList.isInitialized && dotList.isNotEmpty()) {
                    for (view in dotList) {
                        view.setBackgroundResource(R.drawable.base_ad_viewpager_default)
                    }
                    // Page positions can go past the number of images, so the modulo wraps them
                    // back onto a dot. For example, page 100 with 3 dots selects dot 1.
                    dotList[position % dotList.size].setBackgroundResource(R.drawable.base_ad_viewpager_selected)
                }
            }
        })

        startAutoRun(urlList)
    }


    private fun startAutoRun(urlList: List<String>) {
        // The timer is only created on the first call with more than one image, and later initData
        // calls keep the existing timer and period.
        if (!::timer.isInitialized && urlList.size > 1) {
            autoRunPeriod = mDefaultDuration
            scheduleAutoRun()
        }
    }

    /**
     * A fresh Timer is needed on each schedule, because a cancelled java.util.Timer cannot take
     * new tasks.
     */
    private fun scheduleAutoRun() {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The timer runs off the main thread, so the page change is posted to the view
                viewPager.post { viewPager.currentItem = viewPager.currentItem + 1 }
            }
        }, autoRunPeriod, autoRunPeriod)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoRunStopped) {
            autoRunStopped = false
            scheduleAutoRun()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The cancel only happens while the timer is running, so a second detach does nothing.
        if (::timer.isInitialized && !autoRunStopped) {
            timer.cancel()
            autoRunStopped = true
        }
    }
}
