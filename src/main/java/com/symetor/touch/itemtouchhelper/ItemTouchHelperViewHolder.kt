package com.symetor.touch.itemtouchhelper

/**
 * Told by SimpleItemTouchHelperCallback when its row is picked up for a drag or swipe and when
 * it is let go.
 */
interface ItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()
}
