package com.velvevo.application.base.view

/**
 * Tap on a banner image; index is the real image index, not the pager position.
 */
interface VelveVoADViewPagerClickListener {
    fun onClick(index: Int)
}
