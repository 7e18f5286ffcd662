/*
 * Click listener singleton whose onClick does nothing, for places that require a listener.
 */
package com.symetor.server.activity.main

import android.view.View

object NoOpClickListener:
    View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
